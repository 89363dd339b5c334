package com.seldetra.ebookconverter;

import android.app.AlertDialog;

final class ShowErrorDialogRunnable implements Runnable {

    final viewConvertStart owner;

    ShowErrorDialogRunnable(viewConvertStart start) {
        owner = start;
    }

    /**
     * Not cancellable, so the fatalErrorText message stays until the OK button is pressed.
     */
    public final void run() {
        new AlertDialog.Builder(owner).setTitle("Error").setMessage(owner.fatalErrorText).setPositiveButton(android.R.string.ok, new DismissListener()).setCancelable(false).create().show();
    }
}
