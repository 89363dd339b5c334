/*
 * Handles a tap on a file-browser row by looking up the tapped path by list position. A readable
 * folder is opened in the browser, an unreadable one shows an error dialog, and a plain file is
 * ignored.
 */
package com.seldetra.ebookconverter;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class DirectoryItemClickListener implements AdapterView.OnItemClickListener 
{
	final FileBrowser browser;

	DirectoryItemClickListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position must index the browser's paths list, so that list has to stay in the same
		// order as the adapter's rows.
		File file=new File((String)browser.paths.get(position));
	    if (file.isDirectory()){
	    	if (file.canRead()){
	    		browser.loadDirectory((String)browser.paths.get(position));
	    	}else{
	    		AppUtils.showMessageDialog(browser.context, "Error", "\"" + file.getName() + "\" folder can't be read.");
	        }
	    }
	}
}
