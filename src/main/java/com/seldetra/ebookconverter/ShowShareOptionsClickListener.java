/*
 * Opens a titled list dialog of the done screen's shareOptions; the chosen index goes to
 * ShareOptionSelectedListener, which reads the label back from the same array.
 */
package com.seldetra.ebookconverter;

import android.app.AlertDialog;
import android.view.View;

final class ShowShareOptionsClickListener implements View.OnClickListener {

    final viewConvertDone owner;

    ShowShareOptionsClickListener(viewConvertDone done) {
        owner = done;
    }

    public final void onClick(View v) {

        android.app.AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        builder.setTitle("What to do?");

        builder.setItems(owner.shareOptions, new ShareOptionSelectedListener(this));
        builder.show();
    }
}
