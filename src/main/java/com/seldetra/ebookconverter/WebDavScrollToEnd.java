/*
 * Scrolls the WebDAV status scrollView to the bottom, reaching it through the WebDavAddViewTask
 * that posted this runnable.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class WebDavScrollToEnd implements Runnable {

    final WebDavAddViewTask parent;

    WebDavScrollToEnd(WebDavAddViewTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.dav.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
