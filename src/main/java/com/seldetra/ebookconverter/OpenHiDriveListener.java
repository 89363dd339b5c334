package com.seldetra.ebookconverter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenHiDriveListener implements android.view.View.OnClickListener {
    final viewHelpShare activity;

    OpenHiDriveListener(viewHelpShare helpActivity) {
        activity = helpActivity;
    }

    /**
     * Opens the store page of HiDrive.
     */
    public final void onClick(View v) {
        // The package id after id= selects which listing opens.
        Uri uri = Uri.parse("market://details?id=com.strato.hidrive");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
