/*
 * Answers a canceled dialog by showing a "Canceled" message dialog on the start activity that asks
 * the user to try again.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class StartCancelListener implements DialogInterface.OnCancelListener {
    final viewStart startActivity;

    StartCancelListener(viewStart viewStart) {
        startActivity = viewStart;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        AppUtils.showMessageDialog(startActivity, "Canceled", "You canceled, try again.");
    }
}
