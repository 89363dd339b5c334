/*
 * Starts an upload from the WebDAV form: it clears idle, swaps the form for the status layout,
 * saves the settings and then starts the upload.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class WebDavViewSwitchListener implements View.OnClickListener {
    final viewExportWebDAV exportView;

    WebDavViewSwitchListener(viewExportWebDAV viewExportWebDAV) {
        exportView = viewExportWebDAV;
    }

    @Override
    public final void onClick(View view) {
        exportView.idle = false;
        try {
            // A failure in either view change is ignored, for example addView throwing when
            // statusLayout already has a parent, so the save and upload still run.
            exportView.rootLayout.removeView(exportView.formLayout);
        } catch (Exception e) {
        }
        try {
            exportView.rootLayout.addView(exportView.statusLayout);
        } catch (Exception e2) {
        }
        exportView.saveSettings();
        exportView.startUpload();
    }
}
