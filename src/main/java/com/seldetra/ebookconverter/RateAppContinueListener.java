package com.seldetra.ebookconverter;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class RateAppContinueListener implements DialogInterface.OnClickListener {

    final ConvertDoneOptionListener owner;

    RateAppContinueListener(ConvertDoneOptionListener parentListener) {
        owner = parentListener;
    }

    /**
     * Opens the store page built from the package_name resource, as RateAppClickListener does.
     */
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("market://details?id=" + owner.optionsListener.activity.getResources().getString(R.string.package_name));
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // Without an app store there is nothing to open.
        try {
            owner.optionsListener.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
