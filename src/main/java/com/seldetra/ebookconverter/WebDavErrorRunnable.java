/*
 * Relabels the cancel button 'Back' and shows an 'Error' dialog with errorMessage followed by a
 * fixed support note. A failure while showing the dialog is caught and dropped.
 */
package com.seldetra.ebookconverter;

/**
 * Error message during uploading
 */
final class WebDavErrorRunnable implements Runnable {

    final viewExportWebDAV dav;

    WebDavErrorRunnable(viewExportWebDAV dav) {
        this.dav = dav;
    }

    @Override
    public final void run() {
        this.dav.cancelButton.setText("Back");

        try {
            com.seldetra.ebookconverter.AppUtils.showMessageDialog(this.dav, "Error", this.dav.errorMessage + ". If the error continues to show and you're sure it should work you can contact us at support@vendor" +
                    ".example and send the log so we can try to help you or fix a possible bug.");
        } catch (Exception e) {
        }
    }
}
