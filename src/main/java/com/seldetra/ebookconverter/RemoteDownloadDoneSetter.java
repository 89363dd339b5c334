/*
 * Runnable run on the UI thread that sets the download percent text to 100% once the read loop has
 * ended.
 */
package com.seldetra.ebookconverter;

final class RemoteDownloadDoneSetter implements Runnable
{
	final FetchAndConvertTask owner;

    RemoteDownloadDoneSetter(FetchAndConvertTask task)
    {
    	owner = task;
    }

    @Override
    public final void run()
    {        
    	owner.activity.percentDetailView.setText("100%");
    }
}
