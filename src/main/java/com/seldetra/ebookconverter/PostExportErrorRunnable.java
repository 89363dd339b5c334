/*
 * Handles a POST failure on the UI thread: it relabels the cancel button Back, closes the file
 * stream, disconnects the uploader, then shows statusMessage with a help sentence appended.
 */
package com.seldetra.ebookconverter;

final class PostExportErrorRunnable
    implements Runnable
{

    final viewExportPOST activity;

    PostExportErrorRunnable(viewExportPOST viewexportpost)
    {
        activity = viewexportpost;
    }

    public final void run()
    {
        activity.cancelButton.setText("Back");
        try
        {
            // Each close has its own try, so a stream or uploader that is still null or already
            // closed does not block the dialog.
            activity.fileStream.close();
        }
        catch(Exception exception) { }
        try
        {
            activity.uploader.disconnect();
        }
        catch(Exception exception1) { }
        try
        {
            AppUtils.showMessageDialog(activity, "Error", (new StringBuilder(String.valueOf(activity.statusMessage))).append(". If the error continues to show and you're sure it should work you can contact us at support@converter.example and send the log so we can try to help you or fix a possible bug.").toString());
            return;
        }
        catch(Exception exception2)
        {
            return;
        }
    }
}
