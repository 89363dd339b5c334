/*
 * Appends the owner's current progressMessage as a header line to the Dropbox progress log, then
 * posts a scroll to the bottom so the newest line shows.
 */
package com.seldetra.ebookconverter;

final class AddDropBoxProgressViewRunnable implements Runnable {

    final viewExportDropBox owner;

    AddDropBoxProgressViewRunnable(viewExportDropBox box) {
        owner = box;
    }

    public final void run() {
        try {
            owner.progressLayout.addView(ViewFactory.createHeaderTextView(owner, owner.progressMessage));
        } catch (Exception e) {
        }
        // Each step swallows its own exception, so a failed add still tries the scroll.
        try {
            owner.scrollView.post(new ScrollDropBoxLogRunnable(this));
        } catch (Exception e) {
        }
    }
}
