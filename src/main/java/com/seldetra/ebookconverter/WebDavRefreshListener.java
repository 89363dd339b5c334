package com.seldetra.ebookconverter;

import android.view.View;

final class WebDavRefreshListener implements View.OnClickListener {
    final viewExportWebDAV exportView;

    WebDavRefreshListener(viewExportWebDAV viewExportWebDAV) {
        exportView = viewExportWebDAV;
    }

    @Override
    public final void onClick(View view) {
        // This button runs the same routine as the back action.
        exportView.handleBack();
    }
}
