/*
 * Clears finished, then removes the form layout and adds the progress layout, and saves settings
 * before startUpload runs. Each view change catches its own exception, so a view that is already
 * removed or already attached does not stop the upload from starting.
 */
package com.seldetra.ebookconverter;

import android.view.View;

/**
 * Switches to the progress view and starts the Samba upload
 */
final class SambaUploadClickListener implements View.OnClickListener {

    final viewExportSamba samba;

    SambaUploadClickListener(viewExportSamba samba) {
        this.samba = samba;
    }

    @Override
    public final void onClick(View view) {
        this.samba.finished = false;

        try {
            this.samba.mainLayout.removeView(this.samba.formLayout);
        } catch (Exception e) {
        }

        try {
            this.samba.mainLayout.addView(this.samba.progressLayout);
        } catch (Exception e) {
        }

        this.samba.saveSettings();
        this.samba.startUpload();
    }
}
