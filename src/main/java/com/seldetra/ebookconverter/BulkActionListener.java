/*
 * Handles a pick from the bulk list shown by viewAllFiles. The chosen label is read from
 * activity.clearAllActions by the clicked index. Each of the two bulk labels opens a Yes/No
 * confirmation dialog. Yes hands off to RemoveAllLinksConfirmListener or DeleteAllConfirmListener,
 * which call back into the same activity, and No goes to a listener that does nothing. Any other
 * label does nothing.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class BulkActionListener implements android.content.DialogInterface.OnClickListener {
    final viewAllFiles activity;
    BulkActionListener(viewAllFiles viewallfiles)
    {
        activity = viewallfiles;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String action = activity.clearAllActions[which];
        
        // Both dialogs are cancelable, so Back or a tap outside also closes them with no action
        // taken.
        if (action == "Remove all links") {
            (new android.app.AlertDialog.Builder(activity))
                .setTitle("Choice")
                .setMessage("Are you sure you want to remove all the link to the files from this app? The files will still be on your device.")
                .setPositiveButton("Yes", new RemoveAllLinksConfirmListener(this))
                .setNegativeButton("No", new RemoveAllLinksCancelListener(this))
                .setCancelable(true)
                .create()
                .show();
        } else if (action == "Delete all files") {
            (new android.app.AlertDialog.Builder(activity))
                .setTitle("Choice")
                .setMessage("Are you sure you want to delete all the file? This cannot be undone.")
                .setPositiveButton("Yes", new DeleteAllConfirmListener(this))
                .setNegativeButton("No", new DeleteAllCancelListener(this))
                .setCancelable(true)
                .create()
                .show();
        }
    }
}
