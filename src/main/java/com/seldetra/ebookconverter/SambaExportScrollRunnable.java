/*
 * Scrolls the Samba activity's scroll view to its bottom, reaching the activity through the
 * SambaExportAddViewRunnable that posted it.
 */
package com.seldetra.ebookconverter;

import android.view.View;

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
        addViewTask.activity.scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
