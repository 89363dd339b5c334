/*
 * Posted to the UI thread when uploading begins. It adds progressText to the progress layout, sets
 * it to '0%' and queues a scroll to the bottom. Each step catches its own exception.
 */
package com.seldetra.ebookconverter;

final class SambaProgressSetup implements Runnable {

    final SambaUploadTask task;

    SambaProgressSetup(SambaUploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            this.task.samba.progressLayout.addView(this.task.samba.progressText);
        } catch (Exception e) {
        }

        try {
            this.task.samba.progressText.setText("0%");
        } catch (Exception e) {
        }

        try {
            this.task.samba.scrollView.post(new SambaScrollToEnd(this));
        } catch (Exception e) {
        }

    }
}
