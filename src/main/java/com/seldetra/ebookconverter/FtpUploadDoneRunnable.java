/*
 * Ends a successful FTP upload on the UI thread: it clears the uploading flag, relabels the cancel
 * button Back and shows the done message, ignoring a failing dialog.
 */
package com.seldetra.ebookconverter;

final class FtpUploadDoneRunnable
    implements Runnable
{

    final FtpExportUploadRunnable uploadTask;

    FtpUploadDoneRunnable(FtpExportUploadRunnable ftpexportuploadrunnable)
    {
        uploadTask = ftpexportuploadrunnable;
    }

    public final void run()
    {
        uploadTask.activity.uploading = false;
        uploadTask.activity.cancelButton.setText("Back");
        try
        {
            AppUtils.showMessageDialog(uploadTask.activity, "Done", "The file has been uploaded!");
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }
}
