package com.seldetra.ebookconverter;

import android.app.Activity;

/**
 * Created with its screen; the screens keep it but call nothing on it.
 */
public final class ActivityHelper {

    final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
