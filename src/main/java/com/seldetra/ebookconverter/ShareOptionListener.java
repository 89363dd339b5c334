/*
 * Carries out the sharing choice picked for the file selected on the viewAllFiles screen, looked
 * up in shareOptions by the clicked index. The first option builds a SEND intent and shows the
 * system chooser, and the help option opens viewHelpShare. Each upload option starts its own
 * screen and passes the file path under the _upload_file_url extra. All branches use
 * activity.selectedPath.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.net.URLConnection;

final class ShareOptionListener implements android.content.DialogInterface.OnClickListener {
    final viewAllFiles activity;

    ShareOptionListener(viewAllFiles viewallfiles)
    {
        activity = viewallfiles;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String action = activity.shareOptions[which];
        if (action == "'Share it' (e-mail and more)") {
            Intent intent = new Intent("android.intent.action.SEND");
            // The MIME type comes from the file name's extension, and an unknown extension leaves
            // the type null.
            intent.setType(URLConnection.getFileNameMap().getContentTypeFor(activity.selectedPath));
            // The file travels in the STREAM extra as a file URI built from the raw path.
            intent.putExtra("android.intent.extra.STREAM", Uri.parse("file://" + activity.selectedPath));
            // The chooser makes the user pick a target app each time instead of using a default.
            activity.startActivity(Intent.createChooser(intent, "Share it"));
            return;
        } else if (action == "'Share it' help") {
            activity.startActivity(new Intent(activity, viewHelpShare.class));
        } else if (action == "Share through web") {
            Intent shareWebIntent = new Intent(activity, viewExportShareWeb.class);
            // All upload branches use the same extra key, so each receiving screen gets the path
            // under one name.
            shareWebIntent.putExtra("_upload_file_url", activity.selectedPath);
            activity.startActivity(shareWebIntent);
        } else if (action == "Upload to FTP") {
            Intent ftpIntent = new Intent(activity, viewExportFTP.class);
            ftpIntent.putExtra("_upload_file_url", activity.selectedPath);
            activity.startActivity(ftpIntent);
        } else if (action == "Upload to SMB/CIF") {
            Intent sambaIntent = new Intent(activity, viewExportSamba.class);
            sambaIntent.putExtra("_upload_file_url", activity.selectedPath);
            activity.startActivity(sambaIntent);
        } else if (action == "Upload to WebDAV") {
            Intent webDavIntent = new Intent(activity, viewExportWebDAV.class);
            webDavIntent.putExtra("_upload_file_url", activity.selectedPath);
            activity.startActivity(webDavIntent);
        } else if (action == "Upload to Dropbox") {
            Intent dropboxIntent = new Intent(activity, viewExportDropBox.class);
            dropboxIntent.putExtra("_upload_file_url", activity.selectedPath);
            activity.startActivity(dropboxIntent);
        } else if (action == "Upload to HTTP POST") {
            Intent postIntent = new Intent(activity, viewExportPOST.class);
            postIntent.putExtra("_upload_file_url", activity.selectedPath);
            activity.startActivity(postIntent);
        }
    }
}
