/*
 * Scrolls the upload screen's scrollView to the bottom, reaching it through the SambaProgressSetup
 * that posted this runnable.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class SambaScrollToEnd implements Runnable {

    final SambaProgressSetup parent;

    SambaScrollToEnd(SambaProgressSetup parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.task.samba.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
