package com.seldetra.ebookconverter;

/**
 * Keeps the Samba progress list scrolled to its newest line.
 */
final class SambaExportScrollRunnable
    implements Runnable
{

    final SambaExportAddViewRunnable addViewTask;

    SambaExportScrollRunnable(SambaExportAddViewRunnable sambaexportaddviewrunnable)
    {
        addViewTask = sambaexportaddviewrunnable;
    }

    public final void run()
    {
        // 130 is View.FOCUS_DOWN, so this scrolls to the bottom.
        addViewTask.activity.scrollView.fullScroll(130);
    }
}
