/*
 * Shows the FTP transfer progress on the UI thread: it attaches statusText to the progress layout,
 * sets it to 0%, then queues a scroll to the bottom.
 */
package com.seldetra.ebookconverter;

final class FtpProgressStartRunnable
    implements Runnable
{

    final FtpExportUploadRunnable uploadTask;

    FtpProgressStartRunnable(FtpExportUploadRunnable ftpexportuploadrunnable)
    {
        uploadTask = ftpexportuploadrunnable;
    }

    public final void run()
    {
        // If statusText is still attached from an earlier run, addView throws
        // IllegalStateException; that is ignored and the text is reset anyway.
        try
        {
            uploadTask.activity.progressLayout.addView(uploadTask.activity.statusText);
        }
        catch(Exception exception) { }
        try
        {
            uploadTask.activity.statusText.setText("0%");
        }
        catch(Exception exception1) { }
        try
        {
            uploadTask.activity.scrollView.post(new FtpProgressScrollRunnable(this));
        }
        catch(Exception exception2)
        {
            return;
        }
    }
}
