/*
 * Shows the POST progress on the UI thread: it attaches statusText to the progress layout, sets it
 * to 0%, and queues a scroll to the bottom.
 */
package com.seldetra.ebookconverter;

final class PostProgressStartRunnable
    implements Runnable
{

    final PostUploadRunnable uploadTask;

    PostProgressStartRunnable(PostUploadRunnable postuploadrunnable)
    {
        uploadTask = postuploadrunnable;
    }

    public final void run()
    {
        // A statusText still attached from an earlier run makes addView throw; that is ignored and
        // the text is reset anyway.
        try
        {
            uploadTask.activity.progressLayout.addView(uploadTask.activity.statusText);
        }
        catch(Exception exception) { }
        try
        {
            uploadTask.activity.statusText.setText("0%");
        }
        catch(Exception exception1) { }
        try
        {
            uploadTask.activity.scrollView.post(new PostProgressScrollRunnable(this));
        }
        catch(Exception exception2)
        {
            return;
        }
    }
}
