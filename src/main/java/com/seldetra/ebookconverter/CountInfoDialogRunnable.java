/*
 * Shows the stored lastError message in a dialog that cannot be canceled, so it is dismissed only
 * through its OK button, which is handled by ExitClickListener.
 */
package com.seldetra.ebookconverter;

import android.app.AlertDialog;

final class CountInfoDialogRunnable implements Runnable {
    final CountVisitorRunnable countRunnable;

    CountInfoDialogRunnable(CountVisitorRunnable countVisitorRunnable) {
        countRunnable = countVisitorRunnable;
    }

    @Override
    public final void run() {
        new AlertDialog.Builder(countRunnable.startActivity).setTitle("Information").setMessage(countRunnable.startActivity.lastError).setPositiveButton(android.R.string.ok, new ExitClickListener(this)).setCancelable(false).create().show();
    }
}
