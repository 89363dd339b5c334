package com.seldetra.ebookconverter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenGoogleDocsListener implements android.view.View.OnClickListener {
    final viewHelpShare activity;

    OpenGoogleDocsListener(viewHelpShare helpActivity) {
        activity = helpActivity;
    }

    /**
     * Opens the store page of Google Docs (the app is now Google Drive).
     */
    public final void onClick(View v) {
        Uri uri = Uri.parse("market://details?id=com.google.android.apps.docs");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
