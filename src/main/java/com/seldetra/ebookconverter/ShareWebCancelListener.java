/*
 * Dialog button handler that clears serving, relabels the stop button 'Back', closes serverSocket
 * and shows a 'Cancelled' dialog. Closing the socket makes a blocked accept() in
 * ShareWebListenerTask throw, and because serving is already false, that loop ends without
 * reporting an error.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class ShareWebCancelListener implements DialogInterface.OnClickListener {

    final viewExportShareWeb web;

    ShareWebCancelListener(viewExportShareWeb web) {
        this.web = web;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.web.serving = false;
        this.web.stopButton.setText("Back");

        try {
            this.web.serverSocket.close();
        } catch (Exception e) {
        }

        try {
            com.seldetra.ebookconverter.AppUtils.showMessageDialog(this.web, "Cancelled", "The webserver has been stopped.");
        } catch (Exception e) {
        }
    }
}
