/*
 * Dialog button that leaves the settings screen without calling saveSettings: it releases the
 * views and then goes on to converting.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class ConfirmSettingsClickListener implements DialogInterface.OnClickListener {

    final viewEbookSettings owner;

    ConfirmSettingsClickListener(viewEbookSettings settings) {
        owner = settings;
    }

    public final void onClick(DialogInterface dialog, int which) {
        owner.releaseViews();
        owner.gotoConverting();
    }
}
