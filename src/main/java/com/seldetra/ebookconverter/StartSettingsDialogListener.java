/*
 * Stores the dialog checkbox's state under "mssg_settings" when the button this listener is
 * attached to is pressed, whatever the button index i is.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class StartSettingsDialogListener implements DialogInterface.OnClickListener {
    final viewStart startActivity;

    StartSettingsDialogListener(viewStart viewStart) {
        startActivity = viewStart;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        startActivity.prefs.putBoolean("mssg_settings", startActivity.filePicker.dontShowAgain.isChecked());
    }
}
