/*
 * Runs on the UI thread after an FTP failure: it relabels the cancel button Back and shows
 * statusMessage with a fixed help sentence appended.
 */
package com.seldetra.ebookconverter;

final class FtpExportErrorRunnable implements Runnable
{
    final viewExportFTP activity;

    FtpExportErrorRunnable(viewExportFTP viewexportftp)
    {
        activity = viewexportftp;
    }

    public final void run()
    {
        activity.cancelButton.setText("Back");
        try
        {
            // String.valueOf turns a null statusMessage into the text null instead of throwing.
            AppUtils.showMessageDialog(activity, "Error", (new StringBuilder(String.valueOf(activity.statusMessage))).append(". If the error continues to show and you're sure it should work you can contact us at support@converter.example and send the log so we can try to help you or fix a possible bug.").toString());
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }
}
