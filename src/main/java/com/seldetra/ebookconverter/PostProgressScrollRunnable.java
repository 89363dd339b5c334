package com.seldetra.ebookconverter;

/**
 * Scrolls to the bottom once the progress text is shown.
 */
final class PostProgressScrollRunnable
    implements Runnable
{

    final PostProgressStartRunnable progressStartTask;

    PostProgressScrollRunnable(PostProgressStartRunnable postprogressstartrunnable)
    {
        progressStartTask = postprogressstartrunnable;
    }

    public final void run()
    {
        // 130 is View.FOCUS_DOWN.
        progressStartTask.uploadTask.activity.scrollView.fullScroll(130);
    }
}
