/*
 * Dialog button listener for the converting screen with an empty handler; the button only closes
 * the dialog.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class NoOpConvertDialogListener implements DialogInterface.OnClickListener {

    final viewConvertStart owner;

    NoOpConvertDialogListener(viewConvertStart start) {
        owner = start;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
