package com.seldetra.ebookconverter;

import android.widget.TextView;

final class AddDropBoxProgressViewRunnable implements Runnable {

    final viewExportDropBox owner;

    AddDropBoxProgressViewRunnable(viewExportDropBox box) {
        owner = box;
    }

    /**
     * Appends progressMessage as a log line, then scrolls to the bottom.
     */
    public final void run() {
        try {
            TextView textView = ViewFactory.createHeaderTextView(owner, owner.progressMessage);
            owner.progressLayout.addView(textView);
        } catch (Exception e) {
        }
        try {
            // Posted so the scroll runs after the new line has been laid out.
            owner.scrollView.post(new ScrollDropBoxLogRunnable(this));
        } catch (Exception e) {
        }
    }
}
