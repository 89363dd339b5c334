/*
 * Sets the FTP status text to 100% on the UI thread once storeFile has reported success.
 */
package com.seldetra.ebookconverter;

final class FtpProgressCompleteRunnable
    implements Runnable
{

    final FtpExportUploadRunnable uploadTask;

    FtpProgressCompleteRunnable(FtpExportUploadRunnable ftpexportuploadrunnable)
    {
        uploadTask = ftpexportuploadrunnable;
    }

    public final void run()
    {
        uploadTask.activity.statusText.setText("100%");
    }
}
