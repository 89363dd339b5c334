/*
 * Prepares the percentage display for an upload: it adds progressText to the Dropbox log, sets it
 * to 0% and scrolls down.
 */
package com.seldetra.ebookconverter;

final class ShowDropBoxProgressRunnable implements Runnable {

    final DropBoxUploadRunnable owner;

    ShowDropBoxProgressRunnable(DropBoxUploadRunnable uploadRunnable) {
        owner = uploadRunnable;
    }

    public final void run() {

        try {
            // addView throws if progressText already has a parent; the catch lets the reset to 0%
            // and the scroll still happen.
            owner.owner.progressLayout.addView(owner.owner.progressText);
        } catch (Exception e) {

        }
        try {
            owner.owner.progressText.setText("0%");
        } catch (Exception e) {

        }
        try {
            owner.owner.scrollView.post(new ScrollProgressLogRunnable(this));
        } catch (Exception e) {

        }
    }
}
