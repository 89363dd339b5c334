/*
 * Adds a header text built from activity.pendingStatus to the POST progress layout on the UI
 * thread, then posts PostExportScrollRunnable so the view scrolls to its bottom; each step ignores
 * its own failure.
 */
package com.seldetra.ebookconverter;

final class PostExportAddViewRunnable
    implements Runnable
{

    final viewExportPOST activity;

    PostExportAddViewRunnable(viewExportPOST viewexportpost)
    {
        activity = viewexportpost;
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
            activity.scrollView.post(new PostExportScrollRunnable(this));
            return;
        }
        catch(Exception exception1)
        {
            return;
        }
    }
}
