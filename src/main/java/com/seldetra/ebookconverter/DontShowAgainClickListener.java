/*
 * Closes a dialog and, when an editor was supplied, first records the boolean preference
 * dontshowagain as true.
 */
package com.seldetra.ebookconverter;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

final class DontShowAgainClickListener implements View.OnClickListener {

    final ViewFactoryHolder owner;

    private final Dialog dialog;

    private final SharedPreferences.Editor editor;

    DontShowAgainClickListener(ViewFactoryHolder holder, SharedPreferences.Editor prefEditor, Dialog dialogToDismiss) {
        owner = holder;
        editor = prefEditor;
        dialog = dialogToDismiss;
    }

    public final void onClick(View v) {
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            // commit writes synchronously, so the dialog is dismissed only after the write
            // returns; a null editor just skips the save.
            editor.commit();
        }
        dialog.dismiss();
    }
}
