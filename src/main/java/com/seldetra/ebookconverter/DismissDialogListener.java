/*
 * Dialog button handler that closes the viewConvert screen's saveDialog; the null check makes it
 * do nothing when saveDialog is null.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class DismissDialogListener
implements android.content.DialogInterface.OnClickListener {
    final viewConvert activity;

    DismissDialogListener(viewConvert viewconvert)
    {
        activity = viewconvert;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        if (activity.saveDialog != null)
            activity.saveDialog.dismiss();
    }
}
