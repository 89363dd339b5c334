package com.seldetra.ebookconverter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenEvernoteListener implements android.view.View.OnClickListener {
    final viewHelpShare activity;

    OpenEvernoteListener(viewHelpShare helpActivity) {
        activity = helpActivity;
    }

    /**
     * Opens the store page of Evernote.
     */
    public final void onClick(View v) {
        // The package id after id= selects which listing is shown.
        Uri uri = Uri.parse("market://details?id=com.evernote");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
