/*
 * Appends a text view, built by layouts.createHeaderTextView from statusText, to statusLayout,
 * then posts WebDavScrollToEnd to scroll to it. Each step catches its own exception.
 */
package com.seldetra.ebookconverter;

final class WebDavAddViewTask implements Runnable {

    final viewExportWebDAV dav;

    WebDavAddViewTask(viewExportWebDAV dav) {
        this.dav = dav;
    }

    @Override
    public final void run() {
        try {
            this.dav.statusLayout.addView(this.dav.layouts.createHeaderTextView(this.dav, this.dav.statusText));
        } catch (Exception e) {
        }

        try {
            this.dav.scrollView.post(new WebDavScrollToEnd(this));
        } catch (Exception e) {
        }

    }
}
