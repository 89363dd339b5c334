/*
 * Adds a header text built from activity.pendingStatus to the Samba progress layout on the UI
 * thread, then posts SambaExportScrollRunnable so the scroll view moves to its bottom; each step
 * ignores its own failure.
 */
package com.seldetra.ebookconverter;

final class SambaExportAddViewRunnable
    implements Runnable
{

    final viewExportSamba activity;

    SambaExportAddViewRunnable(viewExportSamba viewexportsamba)
    {
        activity = viewexportsamba;
    }

    public final void run()
    {
        try
        {
            activity.progressLayout.addView(ViewFactory.createHeaderTextView(activity, activity.pendingStatus));
        }
        catch(Exception exception) { }
        try
        {
            activity.scrollView.post(new SambaExportScrollRunnable(this));
            return;
        }
        catch(Exception exception1)
        {
            return;
        }
    }
}
