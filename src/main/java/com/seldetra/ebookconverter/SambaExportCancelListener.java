/*
 * Stops a Samba upload when the cancel dialog is confirmed: it clears uploading, relabels the
 * button Back, closes the remote output and then the local input, and reports the cancel.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class SambaExportCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final viewExportSamba activity;

    SambaExportCancelListener(viewExportSamba viewexportsamba)
    {
        activity = viewexportsamba;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        activity.uploading = false;
        activity.cancelButton.setText("Back");
        try
        {
            // Each close has its own try, so a failure, or a stream still null, on one side does
            // not skip closing the other.
            activity.smbOutput.close();
        }
        catch(Exception exception) { }
        try
        {
            activity.fileInput.close();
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
