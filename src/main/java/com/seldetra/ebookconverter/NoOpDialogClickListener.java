/*
 * Empty dialog button handler tied to a ConvertDoneOptionListener; choosing its button has no
 * effect beyond the dialog's own dismissal.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final ConvertDoneOptionListener owner;

    NoOpDialogClickListener(ConvertDoneOptionListener parentListener) {
        owner = parentListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
