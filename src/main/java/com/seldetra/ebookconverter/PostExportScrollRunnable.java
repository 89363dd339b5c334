/*
 * Scrolls the POST activity's scroll view to its bottom, reaching the activity through the
 * PostExportAddViewRunnable that posted it.
 */
package com.seldetra.ebookconverter;

import android.view.View;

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
        addViewTask.activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
