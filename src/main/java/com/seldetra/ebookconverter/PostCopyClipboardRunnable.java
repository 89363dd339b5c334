package com.seldetra.ebookconverter;

import android.text.ClipboardManager;

/**
 * Copies the server response in pendingText to the clipboard on the UI thread.
 */
final class PostCopyClipboardRunnable
    implements Runnable
{

    final PostUploadRunnable uploadTask;

    PostCopyClipboardRunnable(PostUploadRunnable postuploadrunnable)
    {
        uploadTask = postuploadrunnable;
    }

    public final void run()
    {
        try
        {
            ((ClipboardManager)uploadTask.activity.getSystemService("clipboard")).setText(uploadTask.activity.pendingText);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }
}
