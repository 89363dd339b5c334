package com.seldetra.ebookconverter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenGhostCommanderListener implements android.view.View.OnClickListener {
    /**
     * Kept because startActivity needs the screen that created this listener.
     */
    final viewHelpOpen activity;

    OpenGhostCommanderListener(viewHelpOpen helpActivity) {
        activity = helpActivity;
    }

    /**
     * Opens the store page of Ghost Commander.
     */
    public final void onClick(View v) {
        Uri uri = Uri.parse("market://details?id=com.ghostsq.commander");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
