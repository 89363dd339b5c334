/*
 * Appends a text view, built by layouts.createHeaderTextView from statusText, to statusLayout,
 * then posts ShareWebScrollToEnd to scroll to it. Each step catches its own exception.
 */
package com.seldetra.ebookconverter;

final class ShareWebAddViewTask implements Runnable {

    final viewExportShareWeb web;

    ShareWebAddViewTask(viewExportShareWeb web) {
        this.web = web;
    }

    @Override
    public final void run() {
        try {
            this.web.statusLayout.addView(this.web.layouts.createHeaderTextView(this.web, this.web.statusText));
        } catch (Exception e) {
        }

        try {
            this.web.scrollView.post(new ShareWebScrollToEnd(this));
        } catch (Exception e) {
        }

    }
}
