/*
 * Dialog button listener with an empty handler, so pressing its button only lets the dialog close
 * as AlertDialog buttons normally do.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    final ConvertDoneOptionListener owner;

    NoOpClickListener(ConvertDoneOptionListener parentListener) {
        owner = parentListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
