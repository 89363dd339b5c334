/*
 * Reports an unexpected upload exception: it clears uploading, turns lastError into a report
 * stored in statusMessage, then passes that to cancelUpload.
 */
package com.seldetra.ebookconverter;

final class UploadFailedRunnable implements Runnable {

    final DropBoxUploadRunnable owner;

    UploadFailedRunnable(DropBoxUploadRunnable uploadRunnable) {
        owner = uploadRunnable;
    }

    public final void run() {
        owner.owner.uploading = false;
        try {
            // If building the report throws, cancelUpload receives the previous statusMessage
            // instead.
            owner.owner.statusMessage = AppUtils.buildErrorReport(owner.owner, owner.owner.lastError);
        } catch (Exception e) {
        }
        owner.owner.cancelUpload(owner.owner.statusMessage);
    }
}
