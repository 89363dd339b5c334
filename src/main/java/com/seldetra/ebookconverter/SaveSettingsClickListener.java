/*
 * Dialog button that calls saveSettings before releaseViews and gotoConverting; it is the saving
 * counterpart of ConfirmSettingsClickListener.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class SaveSettingsClickListener implements DialogInterface.OnClickListener {

    final viewEbookSettings owner;

    SaveSettingsClickListener(viewEbookSettings settings) {
        owner = settings;
    }

    public final void onClick(DialogInterface dialog, int which) {
        owner.saveSettings();
        owner.releaseViews();
        owner.gotoConverting();
    }
}
