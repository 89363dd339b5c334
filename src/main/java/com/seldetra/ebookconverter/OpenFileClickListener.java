/*
 * Option in the done screen's dialog that opens the converted file; the activity, its preferences
 * and its dialog helper are all reached through owner.optionsListener.activity.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenFileClickListener implements DialogInterface.OnClickListener {

    final ConvertDoneOptionListener owner;

    OpenFileClickListener(ConvertDoneOptionListener parentListener) {
        owner = parentListener;
    }

    /**
     * Saves the don't-show-again box, then tries to open the converted file in an external
     * viewer chosen by its content type.
     */
    public final void onClick(DialogInterface dialog, int which) {

        // Stores the state of the dialog's don't-show-again checkbox under mssg_doopenfile before
        // the open is attempted, so it is kept even when no viewer is found.
        owner.optionsListener.activity.prefs.putBoolean("mssg_doopenfile", owner.optionsListener.activity.dialogHelper.dontShowAgain.isChecked());


        try {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + DataAll.getInstance().outputFilePath), DataAll.getInstance().contentType);
            owner.optionsListener.activity.startActivity(intent);
        } catch (Exception e) {
            AppUtils.showMessageDialog(owner.optionsListener.activity, "Error", "We couldn't find a viewer on your device for this file type. If you do have one please contact us at support@converter.example and let us know which one.");
        }
    }
}
