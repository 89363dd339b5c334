/*
 * Passes every stop button tap to viewExportShareWeb.handleBack and keeps no state of its own.
 */
package com.seldetra.ebookconverter;

import android.view.View;

/**
 * Stop button listener
 */
final class ShareWebStopClickListener implements View.OnClickListener {

    final viewExportShareWeb web;

    ShareWebStopClickListener(viewExportShareWeb web) {
        this.web = web;
    }

    @Override
    public final void onClick(View view) {
        this.web.handleBack();
    }
}
