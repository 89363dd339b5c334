/*
 * Runnable run on the UI thread that adds the shared upload percent view to the content layout,
 * ignoring any exception from addView.
 */
package com.seldetra.ebookconverter;

final class RemoteUploadBarShower implements Runnable
{
	final FetchAndConvertTask owner;

    RemoteUploadBarShower(FetchAndConvertTask task)
    {
    	owner = task;
    }

    @Override
    public final void run()
    {
        try {
        	owner.activity.contentLayout.addView(owner.activity.percentView);  
         } catch (Exception e) {}

    }
}
