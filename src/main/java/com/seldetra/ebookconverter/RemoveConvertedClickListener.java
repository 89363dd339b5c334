/*
 * Deletes the converted output file and, only when that succeeds, shows a non-cancellable notice.
 * The notice's OK button, through CloseAfterRemoveClickListener, drops the recent entry and closes
 * the done screen.
 */
package com.seldetra.ebookconverter;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class RemoveConvertedClickListener implements DialogInterface.OnClickListener {

    final ConvertDoneOptionListener owner;

    RemoveConvertedClickListener(ConvertDoneOptionListener parentListener) {
        owner = parentListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            // A failed delete is reported, as RemoveSourceClickListener does, and the screen stays.
            if (!FileUtils.deleteFile(DataAll.getInstance().outputFilePath)) {
                AppUtils.showMessageDialog(owner.optionsListener.activity, "Error", "We couldn't remove the file. Try again later.");
                return;
            }
        } catch (Exception e) {
            // An exception from the delete gets its own message and also keeps the screen open.
            AppUtils.showMessageDialog(owner.optionsListener.activity, "Error", "An error occured while removing the file. Try again later.");
            return;
        }

        // setCancelable(false) leaves OK as the only way out, so the screen is always closed after
        // a successful delete.
        new AlertDialog.Builder(owner.optionsListener.activity).setTitle("Information").setMessage("The converted file has been removed. This window will now close.").setPositiveButton("Ok", new CloseAfterRemoveClickListener(this)).setCancelable(false).create().show();
    }
}
