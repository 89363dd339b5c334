/*
 * Posted by PostUploadRunnable only after a successful upload with the copy box checked. It uses
 * the older android.text.ClipboardManager, and any exception from the service lookup, the cast or
 * the copy is ignored.
 */
package com.seldetra.ebookconverter;

import android.content.Context;
import android.text.ClipboardManager;

/**
 * Copies the server response in responseText to the clipboard on the UI thread.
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
            ((ClipboardManager)uploadTask.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(uploadTask.activity.responseText);
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }
}
