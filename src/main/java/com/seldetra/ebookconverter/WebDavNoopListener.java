/*
 * Its empty onClick leaves the click to the dialog's default handling, which dismisses the dialog.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing
 */
final class WebDavNoopListener implements DialogInterface.OnClickListener {

    final viewExportWebDAV dav;

    WebDavNoopListener(viewExportWebDAV dav) {
        this.dav = dav;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
