package com.seldetra.ebookconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Button handler with an empty body; the dialog's own dismissal is the only effect.
 */
final class OpenFileClickListener implements DialogInterface.OnClickListener {

    final ConvertDoneOptionListener owner;

    OpenFileClickListener(ConvertDoneOptionListener parentListener) {
        owner = parentListener;
    }

    /**
     * Saves the open-file checkbox state, then tries to open the converted file in an external
     * viewer chosen by its content type.
     */
    public final void onClick(DialogInterface dialog, int which) {

        // save
        boolean openFile = owner.optionsListener.activity.styleHelper.dontShowAgain.isChecked();
        // Stored before launching, so the choice is kept even when no viewer is found.
        owner.optionsListener.activity.prefs.putBoolean("mssg_doopenfile", openFile);


        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(android.content.Intent.ACTION_VIEW);
            shareIntent.setDataAndType(Uri.parse("file://" + DataAll.getInstance().outputFilePath), DataAll.getInstance().contentType);
            owner.optionsListener.activity.startActivity(shareIntent);
        } catch (Exception e) {
            // startActivity throws when no activity handles this data and type; that case is
            // reported as a missing viewer.
            AppUtils.showMessageDialog(owner.optionsListener.activity, "Error", "We couldn't find a viewer on your device for this file type. If you do have one please contact us at support@converter.example and let us know which one.");
        }
    }
}
