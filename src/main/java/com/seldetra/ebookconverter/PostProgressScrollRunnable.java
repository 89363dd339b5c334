/*
 * Scrolls the POST scroll view to its bottom, reaching the activity through the progress-start
 * task and its upload task.
 */
package com.seldetra.ebookconverter;

import android.view.View;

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
        progressStartTask.uploadTask.activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
