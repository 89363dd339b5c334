/*
 * Export button handler that saves the screen's settings first and then calls startLogin on the
 * owning viewExportDropBox.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class DropBoxExportClickListener implements View.OnClickListener {

    final viewExportDropBox owner;

    DropBoxExportClickListener(viewExportDropBox box) {
        owner = box;
    }

    public final void onClick(View v) {
        owner.saveSettings();
        owner.startLogin();
    }
}
