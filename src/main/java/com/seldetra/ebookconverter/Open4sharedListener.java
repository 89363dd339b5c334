package com.seldetra.ebookconverter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class Open4sharedListener implements android.view.View.OnClickListener {
    final viewHelpShare activity;

    Open4sharedListener(viewHelpShare helpActivity) {
        activity = helpActivity;
    }

    /**
     * Opens the store page of 4shared.
     */
    public final void onClick(View v) {
        // The package id after id= selects which listing opens.
        Uri uri = Uri.parse("market://details?id=com.forshared");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        activity.startActivity(intent);
    }
}
