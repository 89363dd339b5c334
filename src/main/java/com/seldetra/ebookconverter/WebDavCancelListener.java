/*
 * Clears uploading first, so WebDavUploadTask skips any stage it has not reached, then relabels
 * the cancel button 'Back'. It releases and aborts putMethod and drops httpClient, each in its own
 * try, so a null putMethod before the upload stage does not stop the rest. It ends with a
 * 'Cancelled' status line and dialog.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

/**
 * Listener for cancel upload button
 */
final class WebDavCancelListener implements DialogInterface.OnClickListener {

    final viewExportWebDAV dav;

    WebDavCancelListener(viewExportWebDAV dav) {
        this.dav = dav;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dav.uploading = false;
        this.dav.cancelButton.setText("Back");

        try {
            this.dav.putMethod.releaseConnection();
        } catch (Exception e) {
        }

        try {
            this.dav.putMethod.abort();
        } catch (Exception e) {
        }

        try {
            this.dav.httpClient = null;
        } catch (Exception e) {
        }

        this.dav.showStatus("Cancelled...");

        try {
            com.seldetra.ebookconverter.AppUtils.showMessageDialog(this.dav, "Cancelled", "The uploading has been cancelled.");
        } catch (Exception e) {
        }
    }
}
