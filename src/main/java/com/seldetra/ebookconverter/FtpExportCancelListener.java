/*
 * Stops an FTP upload when the cancel dialog is confirmed: it clears the uploading flag, relabels
 * the button Back, aborts and disconnects the shared client, then reports the cancel.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class FtpExportCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final viewExportFTP activity;

    FtpExportCancelListener(viewExportFTP viewexportftp)
    {
        activity = viewexportftp;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The flag is cleared before the client is closed, so the worker's exception from the
        // dropped connection finds it false and reports nothing.
        activity.uploading = false;
        activity.cancelButton.setText("Back");
        try
        {
            // Abort and disconnect each have their own try, so a failed abort, or a client still
            // null, does not skip the disconnect.
            activity.ftpClient.abort();
        }
        catch (Exception exception) { }
        try
        {
            activity.ftpClient.disconnect();
        }
        catch (Exception exception1) { }
        activity.setStatus("Cancelled...");
        try
        {
            AppUtils.showMessageDialog(activity, "Cancelled", "The uploading has been cancelled.");
        }
        catch (Exception exception2)
        {
            return;
        }
    }
}
