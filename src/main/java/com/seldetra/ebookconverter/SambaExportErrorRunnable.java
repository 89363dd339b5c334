/*
 * Handles a Samba failure on the UI thread: it relabels the cancel button Back, closes the remote
 * output and the local input, then shows statusMessage with a help sentence appended.
 */
package com.seldetra.ebookconverter;

final class SambaExportErrorRunnable
    implements Runnable
{

    final viewExportSamba activity;

    SambaExportErrorRunnable(viewExportSamba viewexportsamba)
    {
        activity = viewexportsamba;
    }

    public final void run()
    {
        activity.cancelButton.setText("Back");
        try
        {
            // Each close has its own try, so a stream that is still null or already closed does
            // not stop the other close or the dialog.
            activity.smbOutput.close();
        }
        catch(Exception exception) { }
        try
        {
            activity.fileInput.close();
        }
        catch(Exception exception1) { }
        try
        {
            AppUtils.showMessageDialog(activity, "Error", (new StringBuilder(String.valueOf(activity.statusMessage))).append(". If the error continues to show and you're sure it should work you can contact us at support@converter.example and send the log so we can try to help you or fix a possible bug.").toString());
            return;
        }
        catch(Exception exception2)
        {
            return;
        }
    }
}
