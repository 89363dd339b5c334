/*
 * Shows the screen that follows a finished conversion and offers next steps. onCreate records the
 * source and converted paths in the recent-files list and builds a scrolling layout that shows the
 * saved path. It also adds a Send/Share button and a More button, whose listeners handle what
 * comes next. The paths, content type and extension all come from the shared DataAll instance, so
 * it must hold the finished conversion's values before the activity starts. shareConvertedFile
 * hands the output file to a system chooser, and Back clears the notification and detaches the
 * views before the activity closes.
 */
package com.seldetra.ebookconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class viewConvertDone  extends Activity {
	PreferenceStore prefs;
	ViewFactory layoutFactory = new ViewFactory();
	FileBrowser dialogHelper = new FileBrowser();
	ActivityHelper helper;
	
	String pendingText = "";
	String shareText = "";
	String infoText = "";
	String pathText = "";
	String statusText = "";
	
	ScrollView scrollView;
	LinearLayout contentLayout, rootLayout;
	LinearLayout optionsLayout, infoLayout;
	FrameLayout frameLayout;
	
	ImageView logoView;
	TextView savedPathView;
	
	AlertDialog dialog = null;
	
	/**
	 * onCreate picks between the two full lists below and stores the choice in shareOptions, so
	 * its starting value here is always replaced before the screen is built.
	 */
	String[] shareOptionsAll = new String[]{
				"'Share it'",
				"'Share it' help",
				"Share through web",
				"Upload to FTP",
				"Upload to SMB/CIF",
				"Upload to WebDAV", // NOT FOR 1.5 - 2.1
				"Upload to Dropbox",
				"Upload to HTTP POST"
			};
	String[] shareOptionsNoWebDav = new String[]{
				"'Share it'",
				"'Share it' help",
				"Share through web",
				"Upload to FTP",
				"Upload to SMB/CIF",
				"Upload to Dropbox",
				"Upload to HTTP POST"
			};
	String[] shareOptions = new String[]{
			"'Share it'",
			"'Share it' help",
			"Share through web",
			"Upload to FTP",
			"Upload to SMB/CIF",
			"Upload to Dropbox",
			"Upload to HTTP POST"
		};
	
	String[] nextStepOptions = new String[]{
			"Open converted file",
			"Delete source file",
			"Delete converted file",
			"Convert other file",
			"Rate this app"
		};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setTheme has to run before super.onCreate to take effect, and requestWindowFeature must
		// run before setContentView, which is why both version checks sit at the top.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			setTheme(android.R.style.Theme);
		
		super.onCreate(savedInstanceState);
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		helper = new ActivityHelper(this);
		prefs = new PreferenceStore(this);
	
		// if android is below 2.2, don't show the WebDav option
		try {
			// ECLAIR_MR1 is Android 2.1, so 2.1 and older get the list without the WebDAV entry.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
				shareOptions = shareOptionsNoWebDav;
			} else {
				shareOptions = shareOptionsAll;
			}
		} catch (Exception e) {}
		
		// adds a new source file to the recent saved files array
		try { AppUtils.addFileEntry(this, "original", DataAll.getInstance().inputFilePath, String.valueOf(System.currentTimeMillis())); } catch (Exception e) {}
		
		// adds a new file to the recent saved files array
		try { AppUtils.addFileEntry(this, "converted", DataAll.getInstance().outputFilePath, String.valueOf(System.currentTimeMillis())); } catch (Exception e) {}
		
		// layouts and buttons...
		contentLayout = layoutFactory.createVerticalLinearLayout(this); 
		// Only Honeycomb and later get top padding; older versions put the logo image at the top
		// instead.
		contentLayout.setPadding(10, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 10 : 0, 10, 0);
		
		// contentLayout sits inside the ScrollView, which sits inside rootLayout, and rootLayout
		// is the view passed to setContentView, so long text scrolls inside a fixed root.
		rootLayout = layoutFactory.createVerticalLinearLayout(this);
		scrollView = layoutFactory.createScrollView(this);
			scrollView.addView(contentLayout);
			rootLayout.addView(scrollView);		

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				ImageView logoView = new ImageView(this); 
					logoView.setImageDrawable(this.getResources().getDrawable(R.drawable.logo_top));
				contentLayout.addView(logoView);
			}
		
		// The path text is read once here, so a later change to outputFilePath does not update
		// this view.
		savedPathView = layoutFactory.createTextView(this, DataAll.getInstance().outputFilePath);
		contentLayout.addView(layoutFactory.createHeaderTextView(this, "DONE"));
		contentLayout.addView(layoutFactory.createTextView(this, "The file has been converted and saved to your device. Pick one of the options below or close the application if you are finished."));
		contentLayout.addView(layoutFactory.createSpacerTextView(this));
		contentLayout.addView(layoutFactory.createHeaderTextView(this, "SAVED TO"));
		contentLayout.addView(savedPathView);
		contentLayout.addView(layoutFactory.createSpacerTextView(this));
		contentLayout.addView(layoutFactory.createHeaderTextView(this, "NEXT STEPS"));
		
		// buttons left-right
		RelativeLayout rel = layoutFactory.createRelativeLayout(this);
		Button shareButton, moreButton;
		
		shareButton = layoutFactory.createRelativeButton(this);
			shareButton.setText("Send/Share");
			shareButton.setOnClickListener(new ShowShareOptionsClickListener(this));
		// The cast assumes createRelativeButton gave the button RelativeLayout.LayoutParams; the
		// ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT rules put Send/Share at the left edge and More
		// at the right within the same row.
		RelativeLayout.LayoutParams lP = (RelativeLayout.LayoutParams)shareButton.getLayoutParams();
			lP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		shareButton.setLayoutParams(lP);
		
		moreButton = layoutFactory.createRelativeButton(this);
			moreButton.setText("More");
			moreButton.setOnClickListener(new ConvertDoneOptionsClickListener(this));
		RelativeLayout.LayoutParams lP2 = (RelativeLayout.LayoutParams)moreButton.getLayoutParams();
			lP2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		moreButton.setLayoutParams(lP2);
		
		rel.addView(shareButton);
		rel.addView(moreButton);
		
		contentLayout.addView(rel);
		
		setContentView(rootLayout); 
	}
	
	//
	// the share functions...
	//
	public final void shareConvertedFile() {
		Intent send = new Intent(Intent.ACTION_SEND);
			send.setType(DataAll.getInstance().contentType);
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + DataAll.getInstance().outputFilePath));
			startActivity(Intent.createChooser(send, "Share it"));
	}
	
	//
	// handling the 'back' button presses
	//
	@Override
	public void onBackPressed() {
		// The notification is cleared and the views released before super.onBackPressed finishes
		// the activity.
		DataAll.getInstance().appActions.clearNotification(this);
		releaseViews();
		super.onBackPressed();
	}
	
	/**
	 * Each step has its own try, so a field that is still null, such as a layout nothing assigned,
	 * only skips its own step. Because prefs, layoutFactory and helper become null, nothing should
	 * use them after this runs. System.gc is only a request to the runtime.
	 */
	public final void releaseViews() {
		// free up memory...
		try { logoView.setImageDrawable(null); } catch (Exception e) {}
		try { prefs = null; } catch (Exception e) {}
		try { dialogHelper = null; } catch (Exception e) {}
		try { layoutFactory = null; } catch (Exception e) {}
		try { helper = null; } catch (Exception e) {}
		
		try { scrollView.removeAllViews(); } catch (Exception e) {}
		try { frameLayout.removeAllViews(); } catch (Exception e) {}
		try { optionsLayout.removeAllViews(); } catch (Exception e) {}
		try { infoLayout.removeAllViews(); } catch (Exception e) {}
		try { rootLayout.removeAllViews(); } catch (Exception e) {}
		try { frameLayout.removeAllViews(); } catch (Exception e) {}
		try { contentLayout.removeAllViews(); } catch (Exception e) {}
		
		// try to really release it...
		System.gc();
	}
	
	
	//
	// Menu functions...
	//
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
	    // Item id 1001 must match the case handled in onOptionsItemSelected.
	    menu.add(Menu.NONE, 1001, Menu.NONE, "Information");
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Any other id returns false, so the system can pass the item on to other handlers.
	    boolean handled = false;
	    switch (item.getItemId()) {
	        case 1001:
	        	AppUtils.showMessageDialog(this, "Information", "Content-Type: " + DataAll.getInstance().contentType + "\nExtension: " + DataAll.getInstance().outputExtension);
	            handled = true;
	            break;
	        }
	
	    return handled;
	}
}
