/*
 * Carries out the option picked from the list on the viewConvertDone screen. The label is looked
 * up in the activity's nextStepOptions by the clicked index, and the matching branch runs. The
 * branches open the converted file in an outside viewer, ask before deleting the source or
 * converted file, go back to the start screen, or show a review request. The deletion and review
 * choices only open a further dialog, and the listener on that dialog's positive button does the
 * work.
 */
package com.seldetra.ebookconverter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ConvertDoneOptionListener implements android.content.DialogInterface.OnClickListener {
    final ConvertDoneOptionsClickListener optionsListener;

    ConvertDoneOptionListener(ConvertDoneOptionsClickListener convertdoneoptionsclicklistener)
    {
        optionsListener = convertdoneoptionsclicklistener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String action = optionsListener.activity.nextStepOptions[which];

        if (action == "Open converted file") {
            // While the mssg_doopenfile preference is false, an explanation dialog is shown first
            // and its Continue button is handed to OpenFileClickListener. The dialog cannot be
            // cancelled, so the user has to press Continue to leave it.
            if (!optionsListener.activity.prefs.getBoolean("mssg_doopenfile")) {
                AlertDialog.Builder builder = optionsListener.activity.dialogHelper.buildDialog(optionsListener.activity, "Information", "We will try to open the file with the default installed viewer. However, if you get an error or nothing happens it means you don't have a viewer installed for the file type.\n\nAlso, if this applications opens when you continue it is possible that this application is the only application associated with this file type. If that happens please close the application completely before you continue.");
                builder.setPositiveButton("Continue", new OpenFileClickListener(this));
                builder.setCancelable(false).create().show();
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    // The output path from DataAll becomes a file URI and is paired with the
                    // stored contentType so the system can choose a viewer. If no activity can
                    // handle it, startActivity throws and the catch shows an error.
                    intent.setDataAndType(Uri.parse("file://"+DataAll.getInstance().outputFilePath), DataAll.getInstance().contentType);
                    optionsListener.activity.startActivity(intent);
                } catch (Exception exception) {
                    AppUtils.showMessageDialog(optionsListener.activity, "Error", "We couldn't find a viewer on your device for this file type. If you do have one please contact us at support@mail.example and let us know which one.");
                }
            }
        } else if (action == "Delete source file") {
            new AlertDialog.Builder(optionsListener.activity).setTitle("Choice")
                .setMessage("Are you sure you want to delete the source file? This cannot be undone.")
                .setPositiveButton("Yes", new RemoveSourceClickListener(this))
                .setNegativeButton("No", new NoOpClickListener(this))
                .setCancelable(true).create().show();
        } else if (action == "Convert other file") {
            // The activity is passed to returnToStartScreen before releaseViews and finish tear it
            // down.
            DataAll.getInstance().appActions.returnToStartScreen(optionsListener.activity);
            optionsListener.activity.releaseViews();
            optionsListener.activity.finish();
        } else if (action == "Delete converted file") {
            new AlertDialog.Builder(optionsListener.activity).setTitle("Choice")
                .setMessage("Are you sure you want to delete the converted file? This cannot be undone.")
                .setPositiveButton("Yes", new RemoveConvertedClickListener(this))
                .setNegativeButton("No", new NoOpDialogClickListener(this))
                .setCancelable(true).create().show();
        } else if (action == "Rate this app") {
            AlertDialog.Builder builder = optionsListener.activity.dialogHelper.buildDialog(optionsListener.activity, "Rate this app", "We would really appreciate it if you could leave a review. When pressing continue the market will open and you will be able to leave a review. If you have a questions/problems with the app try to contact us instead of putting it in a review since we cannot respond to reviews. Also, please understand the limited amount of conversions, this app is just for trying. And remember that not all files can be converted.\n\nYou can contact us at support@mail.example. Thanks.");
            builder.setPositiveButton("Continue", new RateAppContinueListener(this));
            // Unlike the other dialogs here, this one keeps the builder's default cancelable
            // setting, so it can be closed without going on to the store.
            builder.show();
        } else {
            return;
        }
    }
}
