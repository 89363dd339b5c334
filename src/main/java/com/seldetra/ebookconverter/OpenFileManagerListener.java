package com.seldetra.ebookconverter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenFileManagerListener implements android.view.View.OnClickListener {
    final viewHelpOpen activity;

    OpenFileManagerListener(viewHelpOpen helpActivity) {
        activity = helpActivity;
    }

    /**
     * Opens the store page of File Manager.
     */
    public final void onClick(View v) {
        // The package id after id= selects which listing opens.
        Uri uri = Uri.parse("market://details?id=com.rhmsoft.fm");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
