/*
 * Positive-button handler for the remove-all-links confirmation; it reaches the viewAllFiles
 * screen through the stored BulkActionListener and calls removeAllLinks there.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class RemoveAllLinksConfirmListener
implements android.content.DialogInterface.OnClickListener {
    final BulkActionListener bulkListener;

    RemoveAllLinksConfirmListener(BulkActionListener bulkactionlistener)
    {
        bulkListener = bulkactionlistener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        bulkListener.activity.removeAllLinks();
    }
}
