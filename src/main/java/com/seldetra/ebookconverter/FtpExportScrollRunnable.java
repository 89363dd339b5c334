/*
 * Scrolls the FTP activity's scroll view to its bottom, reaching the activity through the
 * FtpExportAddViewRunnable that posted it.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class FtpExportScrollRunnable
    implements Runnable
{

    final FtpExportAddViewRunnable addViewTask;

    FtpExportScrollRunnable(FtpExportAddViewRunnable ftpexportaddviewrunnable)
    {
        addViewTask = ftpexportaddviewrunnable;
    }

    public final void run()
    {
        addViewTask.activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
