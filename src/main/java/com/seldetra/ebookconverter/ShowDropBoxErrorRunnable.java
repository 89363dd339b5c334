/*
 * Turns the Dropbox screen's cancel button into Back and shows statusMessage in an error dialog,
 * with a fixed request to send the log appended.
 */
package com.seldetra.ebookconverter;

final class ShowDropBoxErrorRunnable implements Runnable {

    final viewExportDropBox owner;

    ShowDropBoxErrorRunnable(viewExportDropBox box) {
        owner = box;
    }

    public final void run() {
        owner.cancelButton.setText("Back");

        try {
            AppUtils.showMessageDialog(owner, "Error", owner.statusMessage + ". If the error continues to show and you're sure it should work you can contact us at support@converter.example and send the log so we can try to help you or fix a possible bug.");
        } catch (Exception e) {}
    }
}
