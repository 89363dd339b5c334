/*
 * Reports an unexpected POST worker exception on the UI thread: it clears uploading, builds a
 * report from lastError into statusMessage, and passes that to showResult.
 */
package com.seldetra.ebookconverter;

final class PostUploadErrorRunnable
    implements Runnable
{

    final PostUploadRunnable uploadTask;

    PostUploadErrorRunnable(PostUploadRunnable postuploadrunnable)
    {
        uploadTask = postuploadrunnable;
    }

    public final void run()
    {
        uploadTask.activity.uploading = false;
        try
        {
            // If building the report fails, showResult receives the previous statusMessage.
            uploadTask.activity.statusMessage = AppUtils.buildErrorReport(uploadTask.activity, uploadTask.activity.lastError);
        }
        catch(Exception exception) { }
        uploadTask.activity.showResult(uploadTask.activity.statusMessage);
    }
}
