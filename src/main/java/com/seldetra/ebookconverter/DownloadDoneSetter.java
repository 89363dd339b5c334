/*
 * Runnable run on the UI thread that sets the download percent text to 100% once the read loop has
 * ended.
 */
package com.seldetra.ebookconverter;

final class DownloadDoneSetter implements Runnable
{
	final UploadAndConvertTask owner;

    DownloadDoneSetter(UploadAndConvertTask task)
    {
    	owner = task;
    }

    @Override
    public final void run()
    {        
    	owner.activity.percentDetailView.setText("100%");
    }
}
