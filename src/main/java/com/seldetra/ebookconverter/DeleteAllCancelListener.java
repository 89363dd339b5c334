/*
 * Negative-button handler for the delete-all confirmation; it does nothing, so choosing No just
 * lets the dialog close with no files touched.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class DeleteAllCancelListener
implements android.content.DialogInterface.OnClickListener {
    final BulkActionListener bulkListener;

    DeleteAllCancelListener(BulkActionListener bulkactionlistener)
    {
        bulkListener = bulkactionlistener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
