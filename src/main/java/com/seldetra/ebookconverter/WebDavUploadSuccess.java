/*
 * Posted to the UI thread when the upload ends with uploading still true. It clears the flag,
 * relabels the cancel button 'Back' and shows a 'Done' dialog.
 */
package com.seldetra.ebookconverter;

final class WebDavUploadSuccess implements Runnable {

    final WebDavUploadTask task;

    WebDavUploadSuccess(WebDavUploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.dav.uploading = false;
        this.task.dav.cancelButton.setText("Back");

        try {
            com.seldetra.ebookconverter.AppUtils.showMessageDialog(this.task.dav, "Done", "The file has been uploaded!");
        } catch (Exception e) {
        }
    }
}
