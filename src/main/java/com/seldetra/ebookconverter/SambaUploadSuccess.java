/*
 * Posted to the UI thread when the upload ends with uploading still true. It clears the flag,
 * relabels the cancel button 'Back' and shows a 'Done' dialog.
 */
package com.seldetra.ebookconverter;

final class SambaUploadSuccess implements Runnable {

    final SambaUploadTask task;

    SambaUploadSuccess(SambaUploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.samba.uploading = false;
        this.task.samba.cancelButton.setText("Back");

        try {
            com.seldetra.ebookconverter.AppUtils.showMessageDialog(this.task.samba, "Done", "The file has been uploaded!");
        } catch (Exception e) {
        }
    }
}
