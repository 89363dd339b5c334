package com.seldetra.ebookconverter;

final class UploadDoneSetter implements Runnable
{

	final UploadAndConvertTask owner;
	
    
    UploadDoneSetter(UploadAndConvertTask task)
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
