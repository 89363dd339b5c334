/*
 * Scrolls the FTP scroll view to its bottom, reaching the activity through the progress-start task
 * and its upload task.
 */
package com.seldetra.ebookconverter;

import android.view.View;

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
        progressStartTask.uploadTask.activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
