/*
 * Deletes the original input file at inputFilePath and reports the outcome in a message dialog;
 * unlike RemoveConvertedClickListener, it leaves the screen open in every case.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class RemoveSourceClickListener implements DialogInterface.OnClickListener {

    final ConvertDoneOptionListener owner;

    RemoveSourceClickListener(ConvertDoneOptionListener parentListener) {
        owner = parentListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            // deleteFile returning false and deleteFile throwing give separate error messages.
            if (FileUtils.deleteFile(DataAll.getInstance().inputFilePath)) {
                AppUtils.showMessageDialog(owner.optionsListener.activity, "Information", "The source file has been removed.");
            } else {
                AppUtils.showMessageDialog(owner.optionsListener.activity, "Error", "We couldn't remove the file. Try again later.");
            }
        } catch (Exception e) {
            AppUtils.showMessageDialog(owner.optionsListener.activity, "Error", "An error occured while removing the file. Try again later.");
        }
    }
}
