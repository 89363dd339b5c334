/*
 * Second-level handler for a delete choice on the viewAllFiles screen, with the label taken from
 * linkActions by the clicked index. Each of the two branches opens its own cancelable Yes/No
 * confirmation. Removing the link leads to removeEntry, and the dialog text says the file stays on
 * the device. Deleting the file leads to deleteEntry. Both No listeners do nothing, so declining
 * leaves everything as it was.
 */
package com.seldetra.ebookconverter;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class FileDeleteChoiceListener
implements android.content.DialogInterface.OnClickListener {
    final FileActionListener actionListener;

    FileDeleteChoiceListener(FileActionListener fileactionlistener)
    {
        actionListener = fileactionlistener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String action = actionListener.activity.linkActions[which];
        if (action == "Remove link") {
            AlertDialog.Builder builder = new AlertDialog.Builder(actionListener.activity);
            builder.setTitle("Choice")
            .setMessage("Are you sure you want to remove the link to the file from this app? The file will still be on your device.")
            .setPositiveButton("Yes", new RemoveLinkConfirmListener(this))
            .setNegativeButton("No", new RemoveLinkCancelListener(this))
            .setCancelable(true).create().show();
            return;
        } else if (action == "Delete file") {
            AlertDialog.Builder builder = new AlertDialog.Builder(actionListener.activity);
            builder.setTitle("Choice")
            .setMessage("Are you sure you want to delete the file? This cannot be undone.")
            .setPositiveButton("Yes", new DeleteFileConfirmListener(this))
            .setNegativeButton("No", new DeleteFileCancelListener(this))
            .setCancelable(true).create().show();
        }
    }
}
