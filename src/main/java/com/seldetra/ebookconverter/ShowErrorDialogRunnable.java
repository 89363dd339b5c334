package com.seldetra.ebookconverter;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ShowErrorDialogRunnable implements Runnable {

    final viewConvertStart owner;

    ShowErrorDialogRunnable(viewConvertStart start) {
        owner = start;
    }

    /**
     * Not cancellable, so the fatalErrorText message stays until the OK button is pressed.
     */
    public final void run() {
        DialogInterface.OnClickListener buttonListener = new DismissListener();
        new AlertDialog.Builder(owner).setTitle("Error").setMessage(owner.fatalErrorText).setPositiveButton(android.R.string.ok, buttonListener).setCancelable(false).create().show();
    }
}
