/*
 * Posted to the UI thread when WebDavUploadTask fails outside its inner handler. It clears
 * uploading, builds errorMessage from lastError with AppUtils.buildErrorReport and passes it to
 * abortUpload; if building fails, the older errorMessage is passed.
 */
package com.seldetra.ebookconverter;

final class WebDavUploadError implements Runnable {

    final WebDavUploadTask task;

    WebDavUploadError(WebDavUploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.dav.uploading = false;

        try {
            this.task.dav.errorMessage = com.seldetra.ebookconverter.AppUtils.buildErrorReport(this.task.dav, this.task.dav.lastError);
        } catch (Exception e) {
        }

        this.task.dav.abortUpload(this.task.dav.errorMessage);
    }
}
