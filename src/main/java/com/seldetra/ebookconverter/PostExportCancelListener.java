/*
 * Stops a POST upload when the cancel dialog is confirmed: it clears uploading, relabels the
 * button Back, closes the file stream, disconnects the uploader and reports the cancel.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class PostExportCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final viewExportPOST activity;

    PostExportCancelListener(viewExportPOST viewexportpost)
    {
        activity = viewexportpost;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The flag is cleared first, so the exception the worker gets from the closed stream or
        // connection finds it false and is not reported.
        activity.uploading = false;
        activity.cancelButton.setText("Back");
        try
        {
            activity.fileStream.close();
        }
        catch(Exception exception) { }
        try
        {
            activity.uploader.disconnect();
        }
        catch(Exception exception1) { }
        activity.setStatus("Cancelled...");
        try
        {
            AppUtils.showMessageDialog(activity, "Cancelled", "The uploading has been cancelled.");
        }
        catch(Exception exception2)
        {
            return;
        }
    }
}
