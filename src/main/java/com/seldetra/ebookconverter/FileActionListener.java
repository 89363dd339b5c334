/*
 * Carries out the action picked for the file selected on the viewAllFiles screen, looked up in
 * fileActions by the clicked index. The branches do one of the following: open the file in an
 * outside viewer, load it as the next conversion input, start a rename, hand it to the export flow
 * along with the current tab, or open a second list that chooses how to delete it. Each branch
 * acts on activity.selectedPath, which must be set before this list is shown.
 */
package com.seldetra.ebookconverter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.net.URLConnection;

final class FileActionListener implements android.content.DialogInterface.OnClickListener {
    final viewAllFiles activity;
    
    FileActionListener(viewAllFiles viewallfiles) {
        activity = viewallfiles;
    }
    
    public final void onClick(DialogInterface dialog, int which) {
        String action = activity.fileActions[which];
        if (action == "Open") {
            try {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // The MIME type is guessed from the file name's extension and is null when the
                // extension is unknown. A missing viewer makes startActivity throw into the catch
                // below.
                intent.setDataAndType(Uri.parse("file://"+activity.selectedPath), URLConnection.getFileNameMap().getContentTypeFor(activity.selectedPath));
                activity.startActivity(intent);
                return;
            }
            catch (Exception exception) {
                AppUtils.showMessageDialog(activity, "Error", "We couldn't find a viewer on your device for this file type. If you do have one please contact us at support@mail.example and let us know which one.");
            }
        } else if (action == "Convert") {
            // Only the input path is stored here; the Ok button's FileActionOkListener then closes
            // this screen.
            DataAll.getInstance().inputFilePath = activity.selectedPath;
            (new android.app.AlertDialog.Builder(activity))
            .setTitle("Information")
            .setMessage("The file has been loaded!")
            .setPositiveButton("Ok", new FileActionOkListener(this))
            .setCancelable(false).create().show();
        } else if (action == "Rename") {
            activity.showRenameDialog();
        } else if (action == "Export") {
            activity.onConvertedFileClick(activity.selectedPath, activity.selectedTab);
        } else if (action == "Delete") {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("What to do?");
            builder.setItems(activity.linkActions, new FileDeleteChoiceListener(this));
            builder.show();
        }
    }
}
