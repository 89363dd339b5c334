/*
 * Settings button handler on the viewConvert screen that branches on DataAll's sourceName. Only
 * "ebook" opens a settings screen, viewEbookSettings, while "audio", "image", "video" and any
 * other value do nothing.
 */
package com.seldetra.ebookconverter;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements android.view.View.OnClickListener {
    final viewConvert activity;

    SettingsClickListener(viewConvert viewconvert)
    {
        activity = viewconvert;
    }

    public final void onClick(View v) {
        if (DataAll.getInstance().sourceName.equals("audio")) {
            return;
        }

        if (DataAll.getInstance().sourceName.equals("ebook")) {
            Intent intent = new Intent(activity, viewEbookSettings.class);
            activity.startActivity(intent);
        } else if (DataAll.getInstance().sourceName.equals("image")) {
            return;
        } else if (DataAll.getInstance().sourceName.equals("video")) {
            return;
        }
    }
}
