package com.seldetra.ebookconverter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenDropBoxListener implements android.view.View.OnClickListener {
    /**
     * Kept because startActivity needs the screen that created this listener.
     */
    final viewHelpShare activity;

    OpenDropBoxListener(viewHelpShare helpActivity) {
        activity = helpActivity;
    }

    /**
     * Opens the store page of Dropbox.
     */
    public final void onClick(View v) {
        Uri uri = Uri.parse("market://details?id=com.dropbox.android");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
