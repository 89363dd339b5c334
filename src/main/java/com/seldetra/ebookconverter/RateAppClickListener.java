/*
 * Button handler for a rate dialog. It asks the system to view the app-store details page for the
 * package name read from the app's resources, and then dismisses the dialog it was given.
 */
package com.seldetra.ebookconverter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateAppClickListener implements View.OnClickListener {
    final ViewFactoryHolder holder;
    private final Context context;
    private final Dialog rateDialog;

    RateAppClickListener(ViewFactoryHolder holder, Context context, Dialog dialog) {
        this.holder = holder;
        this.context = context;
        rateDialog = dialog;
    }

    public final void onClick(View v) {
        // The id query parameter carries the package_name string resource, so the page shown
        // follows that resource value.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getResources().getString(R.string.package_name)));
        // Without an app store there is nothing to open; the dialog closes all the same.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        rateDialog.dismiss();
    }
}
