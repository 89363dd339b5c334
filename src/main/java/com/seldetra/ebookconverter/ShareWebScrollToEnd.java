/*
 * Scrolls the web server's status scrollView to the bottom, reaching it through the
 * ShareWebAddViewTask that posted this runnable.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class ShareWebScrollToEnd implements Runnable {

    final ShareWebAddViewTask parent;

    ShareWebScrollToEnd(ShareWebAddViewTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.web.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
