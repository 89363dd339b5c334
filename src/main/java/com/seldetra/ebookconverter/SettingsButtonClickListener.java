/*
 * Button handler on the settings screen that just calls the owner's showSaveDialog method.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class SettingsButtonClickListener implements View.OnClickListener {

    final viewEbookSettings owner;

    SettingsButtonClickListener(viewEbookSettings settings) {
        owner = settings;
    }

    public final void onClick(View v) {
        owner.showSaveDialog();
    }
}
