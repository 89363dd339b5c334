package com.seldetra.ebookconverter;

final class RemoteUploadDoneSetter implements Runnable
{

	final FetchAndConvertTask owner;
	
    
    RemoteUploadDoneSetter(FetchAndConvertTask task)
    {
    	owner = task;
    }

    @Override
    public final void run()
    {        
    	// Shows 100% once getResponse() has returned, whatever the server replied.
    	owner.activity.percentView.setText("100%");
    }
}
