/*
 * Negative-button handler for the remove-all-links confirmation; it does nothing, so choosing No
 * just closes the dialog and keeps every link.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class RemoveAllLinksCancelListener
implements android.content.DialogInterface.OnClickListener {
    final BulkActionListener bulkListener;

    RemoveAllLinksCancelListener(BulkActionListener bulkactionlistener)
    {
        bulkListener = bulkactionlistener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
