/*
 * Sets the upload percentage text to 100% once the Dropbox upload call has reported a non-empty
 * file.
 */
package com.seldetra.ebookconverter;

final class ShowFullProgressRunnable implements Runnable {

    final DropBoxUploadRunnable owner;

    ShowFullProgressRunnable(DropBoxUploadRunnable uploadRunnable) {
        owner = uploadRunnable;
    }

    public final void run() {
        owner.owner.progressText.setText("100%");
    }
}
