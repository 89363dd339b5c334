/*
 * Starts an FTP upload from the form: it resets finished, swaps the form layout for the progress
 * layout, saves the settings, then calls startUpload.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class FtpExportUploadClickListener
    implements android.view.View.OnClickListener
{

    final viewExportFTP activity;

    FtpExportUploadClickListener(viewExportFTP viewexportftp)
    {
        activity = viewexportftp;
    }

    public final void onClick(View view)
    {
        activity.finished = false;
        // Each layout swap has its own try, so a failed remove or add, such as adding a layout
        // that already has a parent, does not stop the upload from starting.
        try
        {
            activity.mainLayout.removeView(activity.formLayout);
        }
        catch(Exception exception) { }
        try
        {
            activity.mainLayout.addView(activity.progressLayout);
        }
        catch(Exception exception1) { }
        activity.saveSettings();
        activity.startUpload();
    }
}
