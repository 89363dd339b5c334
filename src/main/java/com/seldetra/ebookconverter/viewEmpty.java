/*
 * Finishes itself during onCreate without setting any content view.
 */
package com.seldetra.ebookconverter;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class viewEmpty extends Activity {
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	    finish();
	}
	
}
