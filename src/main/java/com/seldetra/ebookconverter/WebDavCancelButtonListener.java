/*
 * Routes the cancel button press to handleBack on the WebDAV export screen, which decides what
 * going back does.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class WebDavCancelButtonListener implements View.OnClickListener {
    final viewExportWebDAV exportView;

    WebDavCancelButtonListener(viewExportWebDAV viewExportWebDAV) {
        exportView = viewExportWebDAV;
    }

    @Override
    public final void onClick(View view) {
        exportView.handleBack();
    }
}
