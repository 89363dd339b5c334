package com.seldetra.ebookconverter;

import android.content.DialogInterface;

/**
 * Shared no-op listener for OK buttons that only need to close.
 */
final class DismissListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        // the dialog closes by itself
    }
}
