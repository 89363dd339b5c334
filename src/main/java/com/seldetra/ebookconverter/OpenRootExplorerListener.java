package com.seldetra.ebookconverter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenRootExplorerListener implements android.view.View.OnClickListener {
    /**
     * Kept because startActivity needs the screen that created this listener.
     */
    final viewHelpOpen activity;

    OpenRootExplorerListener(viewHelpOpen helpActivity) {
        activity = helpActivity;
    }

    /**
     * Opens the store page of Root Explorer.
     */
    public final void onClick(View v) {
        Uri uri = Uri.parse("market://details?id=com.speedsoftware.rootexplorer");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
