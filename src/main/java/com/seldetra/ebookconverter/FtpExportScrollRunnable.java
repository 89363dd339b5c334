package com.seldetra.ebookconverter;

/**
 * Keeps the progress list scrolled to its newest line.
 */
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
        // 130 is View.FOCUS_DOWN, so this scrolls to the bottom.
        addViewTask.activity.scrollView.fullScroll(130);
    }
}
