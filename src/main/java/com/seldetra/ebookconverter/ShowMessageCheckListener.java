/*
 * Dialog button handler that stores the checked state of the dialog helper's dontShowAgain
 * checkbox in settings under the mssg_fsdwete key.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class ShowMessageCheckListener implements android.content.DialogInterface.OnClickListener {
    final viewAllFiles activity;

    ShowMessageCheckListener(viewAllFiles viewallfiles)
    {
        activity = viewallfiles;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.settings.putBoolean("mssg_fsdwete", activity.dialogHelper.dontShowAgain.isChecked());
    }
}
