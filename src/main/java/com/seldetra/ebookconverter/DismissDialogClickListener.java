package com.seldetra.ebookconverter;

import android.app.Dialog;
import android.view.View;

/**
 * View click handler that dismisses the dialog passed in; the holder is only stored.
 */
final class DismissDialogClickListener implements View.OnClickListener {

    final ServiceHolder owner;

    private final Dialog dialog;

    DismissDialogClickListener(ServiceHolder holder, Dialog dialogToDismiss) {
        owner = holder;
        dialog = dialogToDismiss;
    }

    public final void onClick(View v) {
        dialog.dismiss();
    }
}
