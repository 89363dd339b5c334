/*
 * Sets the POST status text to 100% on the UI thread once the request returns, even when the
 * status code later counts as an error.
 */
package com.seldetra.ebookconverter;

final class PostProgressCompleteRunnable
    implements Runnable
{

    final PostUploadRunnable uploadTask;

    PostProgressCompleteRunnable(PostUploadRunnable postuploadrunnable)
    {
        uploadTask = postuploadrunnable;
    }

    public final void run()
    {
        uploadTask.activity.statusText.setText("100%");
    }
}
