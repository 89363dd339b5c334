package com.seldetra.ebookconverter;

/**
 * Scrolls the progress list to the bottom once statusText is shown.
 */
final class FtpProgressScrollRunnable
    implements Runnable
{

    final FtpProgressStartRunnable progressStartTask;

    FtpProgressScrollRunnable(FtpProgressStartRunnable ftpprogressstartrunnable)
    {
        progressStartTask = ftpprogressstartrunnable;
    }

    public final void run()
    {
        // 130 is View.FOCUS_DOWN.
        progressStartTask.uploadTask.activity.scrollView.fullScroll(130);
    }
}
