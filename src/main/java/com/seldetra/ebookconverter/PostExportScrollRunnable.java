package com.seldetra.ebookconverter;

/**
 * Keeps the progress list scrolled to its newest line.
 */
final class PostExportScrollRunnable
    implements Runnable
{

    final PostExportAddViewRunnable addViewTask;

    PostExportScrollRunnable(PostExportAddViewRunnable postexportaddviewrunnable)
    {
        addViewTask = postexportaddviewrunnable;
    }

    public final void run()
    {
        // 130 is View.FOCUS_DOWN, so this scrolls to the bottom.
        addViewTask.activity.scrollView.fullScroll(130);
    }
}
