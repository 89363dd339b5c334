/*
 * Cancels a running Dropbox upload: it clears the uploading flag, aborts the request, closes the
 * progress stream, then logs and reports the cancellation.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class CancelDropBoxUploadClickListener implements DialogInterface.OnClickListener {

    final viewExportDropBox owner;

    CancelDropBoxUploadClickListener(viewExportDropBox box) {
        owner = box;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Cleared first so DropBoxUploadRunnable, which checks uploading before each stage and
        // before reporting a failure, does not report the aborted upload as an error.
        owner.uploading = false;
        owner.cancelButton.setText("Back");
        try {
            owner.uploadRequest.abort();
        } catch (Exception e3) {
        }
        try {
            owner.uploadStream.close();
        } catch (Exception e2) {
        }
        owner.showProgress("Cancelled...");
        try {
            AppUtils.showMessageDialog(owner, "Cancelled", "The uploading has been cancelled.");
        } catch (Exception e4) {
        }
    }
}
