/*
 * Posted to the UI thread when SambaUploadTask fails outside its inner handler. It clears
 * uploading, turns lastError into statusMessage with AppUtils.buildErrorReport and shows it; if
 * building the report throws, the older statusMessage is shown.
 */
package com.seldetra.ebookconverter;

final class SambaUploadError implements Runnable {

    final SambaUploadTask task;

    SambaUploadError(SambaUploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.samba.uploading = false;

        try {
            this.task.samba.statusMessage = com.seldetra.ebookconverter.AppUtils.buildErrorReport(this.task.samba, this.task.samba.lastError);
        } catch (Exception e) {
        }

        this.task.samba.showResult(this.task.samba.statusMessage);
    }
}
