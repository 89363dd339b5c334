/*
 * Scrolls the Dropbox screen's scroll view to its bottom, reached through the
 * AddDropBoxProgressViewRunnable that posted it, so the newest log line shows.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class ScrollDropBoxLogRunnable implements Runnable {

    final AddDropBoxProgressViewRunnable owner;

    ScrollDropBoxLogRunnable(AddDropBoxProgressViewRunnable parentRunnable) {
        owner = parentRunnable;
    }

    public final void run() {
        owner.owner.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
