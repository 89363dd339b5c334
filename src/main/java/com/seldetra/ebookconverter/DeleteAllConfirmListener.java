/*
 * Positive-button handler for the delete-all confirmation; it reaches the viewAllFiles screen
 * through the stored BulkActionListener and calls deleteAllFiles there.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class DeleteAllConfirmListener
implements android.content.DialogInterface.OnClickListener {
    final BulkActionListener bulkListener;

    DeleteAllConfirmListener(BulkActionListener bulkactionlistener)
    {
        bulkListener = bulkactionlistener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        bulkListener.activity.deleteAllFiles();
    }
}
