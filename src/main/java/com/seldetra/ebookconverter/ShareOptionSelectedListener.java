/*
 * Handles a pick from the done screen's share list. The label at the chosen index of shareOptions
 * decides whether to share the file directly, open the share help screen or open one of the export
 * screens. Each export screen receives outputFilePath under the _upload_file_url extra.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;
import android.content.Intent;

final class ShareOptionSelectedListener implements DialogInterface.OnClickListener {

    final ShowShareOptionsClickListener owner;

    ShareOptionSelectedListener(ShowShareOptionsClickListener parentListener) {
        owner = parentListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = null;

        // Labels are compared with == against these literals, so an entry of shareOptions matches
        // a branch only when it is the same string constant.
        if (owner.owner.shareOptions[which] == "'Share it'") {
            // Sharing runs in the done screen itself, so no new activity is started and the method
            // returns early.
            owner.owner.shareConvertedFile();
            return;
        } else if (owner.owner.shareOptions[which] == "'Share it' help") {
            intent = new Intent(owner.owner, viewHelpShare.class);
        } else if (owner.owner.shareOptions[which] == "Share through web") {
            intent = new Intent(owner.owner, viewExportShareWeb.class);
            intent.putExtra("_upload_file_url", DataAll.getInstance().outputFilePath);
        } else if (owner.owner.shareOptions[which] == "Upload to FTP") {
            intent = new Intent(owner.owner, viewExportFTP.class);
            intent.putExtra("_upload_file_url", DataAll.getInstance().outputFilePath);
        } else if (owner.owner.shareOptions[which] == "Upload to SMB/CIF") {
            intent = new Intent(owner.owner, viewExportSamba.class);
            intent.putExtra("_upload_file_url", DataAll.getInstance().outputFilePath);


        } else if (owner.owner.shareOptions[which] == "Upload to WebDAV") {
            intent = new Intent(owner.owner, viewExportWebDAV.class);
            intent.putExtra("_upload_file_url", DataAll.getInstance().outputFilePath);
        } else if (owner.owner.shareOptions[which] == "Upload to Dropbox") {
            intent = new Intent(owner.owner, viewExportDropBox.class);
            intent.putExtra("_upload_file_url", DataAll.getInstance().outputFilePath);


        } else if (owner.owner.shareOptions[which] == "Upload to HTTP POST") {
            intent = new Intent(owner.owner, viewExportPOST.class);
            intent.putExtra("_upload_file_url", DataAll.getInstance().outputFilePath);
        }
        // A label that matches none of the branches leaves intent null, and the pick then does
        // nothing.
        if (intent != null) {
            owner.owner.startActivity(intent);
        }
    }
}
