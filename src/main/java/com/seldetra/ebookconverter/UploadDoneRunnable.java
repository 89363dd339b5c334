/*
 * Final step of a successful Dropbox upload: it clears uploading, turns the cancel button into
 * Back and shows a done dialog, ignoring any failure to show it.
 */
package com.seldetra.ebookconverter;

final class UploadDoneRunnable implements Runnable {

    final DropBoxUploadRunnable owner;

    UploadDoneRunnable(DropBoxUploadRunnable uploadRunnable) {
        owner = uploadRunnable;
    }

    public final void run() {
        owner.owner.uploading = false;
        owner.owner.cancelButton.setText("Back");
        try {
            AppUtils.showMessageDialog(owner.owner, "Done", "The file has been uploaded!");
        } catch (Exception e) {
        }
    }
}
