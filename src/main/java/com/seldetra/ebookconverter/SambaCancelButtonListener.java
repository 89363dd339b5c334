package com.seldetra.ebookconverter;

import android.view.View;

/**
 * Listener for the back/cancel button during the Samba upload
 */
final class SambaCancelButtonListener implements View.OnClickListener {

    final viewExportSamba samba;

    SambaCancelButtonListener(viewExportSamba samba) {
        this.samba = samba;
    }

    @Override
    public final void onClick(View view) {
        // A tap only toggles the cancel dialog. It never stops the upload here.
        this.samba.toggleCancelDialog();
    }
}
