/*
 * Handles the confirming button of the cancel-conversion dialog. It stops the work by clearing
 * running and shutting down the owner's HTTP connection manager and uploader, then switches the
 * screen to its closable state, updates the notification and deletes the partial output file.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class CancelConvertClickListener implements DialogInterface.OnClickListener {

    final viewConvertStart owner;

    CancelConvertClickListener(viewConvertStart start) {
        owner = start;
    }

    public final void onClick(DialogInterface dialog, int which) {
        owner.setStatus("Cancelling...");
        // DownloadLocationsRunnable checks this flag after its request returns, and then only
        // hides the progress.
        owner.running = false;
        try {
            owner.httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {

        }
        try {
            owner.uploader.disconnect();
        } catch (Exception e) {

        }
        owner.hideProgress();
        owner.canFinish = true;
        owner.cancelButton.setText("Close");
        owner.setStatus("Cancelled...");
        DataAll.getInstance().appActions.updateNotification(owner, "Cancelled", "Cancelled...", true);
        try {
            // Each cleanup step has its own try, so a failure in one does not skip the steps after
            // it.
            FileUtils.deleteFile(DataAll.getInstance().outputFilePath);
        } catch (Exception e) {

        }
        AppUtils.showMessageDialog(owner, "Information", "The converting has been cancelled. Press the back button or use the close button to close this screen.");
    }
}
