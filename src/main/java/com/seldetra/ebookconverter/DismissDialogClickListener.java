/*
 * Closes the dialog passed to the constructor when its view is clicked; unlike
 * DontShowAgainClickListener, it stores no preference.
 */
package com.seldetra.ebookconverter;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {

    final ViewFactoryHolder owner;

    private final Dialog dialog;

    DismissDialogClickListener(ViewFactoryHolder holder, Dialog dialogToDismiss) {
        owner = holder;
        dialog = dialogToDismiss;
    }

    public final void onClick(View v) {
        dialog.dismiss();
    }
}
