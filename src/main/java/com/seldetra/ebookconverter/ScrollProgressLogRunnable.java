/*
 * Scrolls the Dropbox screen's log to the bottom after the percentage line is added, reaching the
 * view through three owner links.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class ScrollProgressLogRunnable implements Runnable {

    final ShowDropBoxProgressRunnable owner;

    ScrollProgressLogRunnable(ShowDropBoxProgressRunnable progressRunnable) {
        owner = progressRunnable;
    }

    public final void run() {
        owner.owner.owner.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
