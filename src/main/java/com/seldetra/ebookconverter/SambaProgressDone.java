/*
 * Posted to the UI thread after the byte copy ends; it sets the progress text to '100%'.
 */
package com.seldetra.ebookconverter;

final class SambaProgressDone implements Runnable {

    final SambaUploadTask task;

    SambaProgressDone(SambaUploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.samba.progressText.setText("100%");
    }
}
