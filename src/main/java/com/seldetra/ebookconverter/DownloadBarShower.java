/*
 * Runnable run on the UI thread that adds the shared percent detail view to the content layout,
 * ignoring any exception from addView.
 */
package com.seldetra.ebookconverter;

final class DownloadBarShower implements Runnable
{
	final UploadAndConvertTask owner;

    DownloadBarShower(UploadAndConvertTask task)
    {
    	owner = task;
    }

    @Override
    public final void run()
    {
        try {
        	owner.activity.contentLayout.addView(owner.activity.percentDetailView);
         } catch (Exception e) {}
    }
}
