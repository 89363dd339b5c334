/*
 * Adds a header text built from activity.pendingStatus to the FTP progress layout on the UI
 * thread, then posts FtpExportScrollRunnable so the scroll view moves to its bottom; each of the
 * two steps ignores its own failure.
 */
package com.seldetra.ebookconverter;

final class FtpExportAddViewRunnable
    implements Runnable
{

    final viewExportFTP activity;

    FtpExportAddViewRunnable(viewExportFTP viewexportftp)
    {
        activity = viewexportftp;
    }

    public final void run()
    {
        try
        {
            activity.progressLayout.addView(ViewFactory.createHeaderTextView(activity, activity.pendingStatus));
        }
        catch(Exception e) { }
        
        try
        {
            activity.scrollView.post(new FtpExportScrollRunnable(this));
        }
        catch(Exception e) { }
    }
}
