/*
 * Empty dialog button handler for the Dropbox export screen; pressing the button only dismisses
 * the dialog.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class NoOpDropBoxClickListener implements DialogInterface.OnClickListener {

    final viewExportDropBox owner;

    NoOpDropBoxClickListener(viewExportDropBox box) {
        owner = box;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
