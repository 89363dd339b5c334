/*
 * Relabels the stop button 'Back', closes serverSocket and shows an 'Error' dialog with
 * errorMessage followed by a fixed support note. The close and the dialog each catch their own
 * exception, so a socket that is already closed or null still lets the dialog show.
 */
package com.seldetra.ebookconverter;

/**
 * Shows the error dialog after the web server failed
 */
final class ShareWebErrorRunnable implements Runnable {

    final viewExportShareWeb web;

    ShareWebErrorRunnable(viewExportShareWeb web) {
        this.web = web;
    }

    @Override
    public final void run() {
        this.web.stopButton.setText("Back");

        try {
            this.web.serverSocket.close();
        } catch (Exception e) {
        }

        try {
            com.seldetra.ebookconverter.AppUtils.showMessageDialog(this.web, "Error", this.web.errorMessage + ". If the error continues to show and you're sure it should work you can contact us at support@vendor" +
                    ".example and send the log so we can try to help you or fix a possible bug.");
        } catch (Exception e) {
        }
    }
}
