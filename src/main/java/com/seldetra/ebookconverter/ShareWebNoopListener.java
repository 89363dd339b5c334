/*
 * Its empty onClick leaves the click to the dialog's default handling, which dismisses the dialog.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class ShareWebNoopListener implements DialogInterface.OnClickListener {

    final viewExportShareWeb web;

    ShareWebNoopListener(viewExportShareWeb web) {
        this.web = web;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
