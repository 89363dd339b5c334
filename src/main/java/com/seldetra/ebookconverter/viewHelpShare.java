/*
 * Builds a scrolling help screen explaining how to make six external upload and storage apps
 * available from the share option after a PDF is created. Each section pairs a heading and install
 * steps with a button whose listener receives this activity. onCreate creates every view through
 * the shared ViewFactory and attaches the finished tree with a single setContentView call. Below
 * Honeycomb it also sets an older theme, hides the title bar and places a logo above the sections.
 * onBackPressed clears the factory and helper, removes child views and requests garbage collection
 * before finishing.
 */
package com.seldetra.ebookconverter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class viewHelpShare extends Activity {
	/**
	 * Created in onCreate with this activity and set to null again on back press; nothing else on
	 * this screen reads it.
	 */
	ActivityHelper helper;
	/**
	 * All views here come from this factory, and it is set to null on back press, so it cannot be
	 * used once that has run.
	 */
	ViewFactory viewFactory = new ViewFactory();
	String pendingText = "";
	String pendingTitle = "";
	LinearLayout contentColumn;
	LinearLayout rootLayout;
	LinearLayout buttonLayout;
	FrameLayout frameLayout;
	ScrollView scrollView;
	
	/**
	 * Cleanup runs before super.onBackPressed, while the activity still exists. Every step is in a
	 * separate try block so one failure does not stop the others or the final super call.
	 */
	@Override
	public void onBackPressed() {
		try{ viewFactory=null; } catch (Exception e){}
		try{ helper=null; } catch (Exception e){}
		
		try{ buttonLayout.removeAllViews(); } catch (Exception e){}
		try{ frameLayout.removeAllViews(); } catch (Exception e){}
		try{ contentColumn.removeAllViews(); } catch (Exception e){}
		
		// Collection is requested only after the layouts have released their children, so those
		// views are no longer referenced from this screen.
		System.gc(); AppUtils.forceGarbageCollection();
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A theme applied after super.onCreate would come too late for the window, so the
		// older-platform theme is set first.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			setTheme(android.R.style.Theme);
		super.onCreate(savedInstanceState);
		// Window features have to be requested before any content view is set, hence this
		// placement right after super.onCreate.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		helper = new ActivityHelper(this);
		
		contentColumn = viewFactory.createVerticalLinearLayout(this);
		// With Honeycomb or later the column gets 10 of top padding; older versions get 0 because
		// the logo image already occupies the top.
		int paddingTopLayout = 0; if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ paddingTopLayout = 10; }
		contentColumn.setPadding(10, paddingTopLayout, 10, 0);
		rootLayout = viewFactory.createVerticalLinearLayout(this);
		// Because a ScrollView accepts only one direct child, all sections are added to
		// contentColumn, which then scrolls as a single unit inside rootLayout.
		scrollView = viewFactory.createScrollView(this);
		scrollView.addView(contentColumn);
		rootLayout.addView(scrollView);
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			ImageView icon = new ImageView(this);
			icon.setImageDrawable(getResources().getDrawable(R.drawable.logo_top));
			contentColumn.addView(icon);
		}
		
		// The first two sections list three steps, including logging into the account; the
		// remaining four list two steps and go straight to selecting the app when sharing.
		contentColumn.addView(viewFactory.createSectionTextView(this, "DropBox"));
		contentColumn.addView(viewFactory.createTextView(this, "Before you can upload files to DropBox you need to install the Android version for it.\n\n1. Search on the Market for DropBox and install the one made by 'DropBox, Inc.' (or use the button below to go there)\n2. Start DropBox and login to your DropBox account\n3. When you now create a PDF and press the 'Share it' option you can select DropBox\n"));
		// A weighted button per section carries a listener built with this activity, so that
		// listener can act on behalf of this screen.
		Button theButton = viewFactory.createWeightedButton(this);
    	theButton.setText("DropBox"); theButton.setOnClickListener(new OpenDropBoxListener(this)); contentColumn.addView(theButton);
    	contentColumn.addView(viewFactory.createSpacerTextView(this));
    	
		contentColumn.addView(viewFactory.createSectionTextView(this, "Box.net"));
		contentColumn.addView(viewFactory.createTextView(this, "Before you can upload files to DropBox you need to install the Android version for it.\n\n1. Search on the Market for Box and install the one made by 'by Box' (or use the button below to go there)\n2. Start Box and login to your Box account\n3. When you now create a PDF and press the 'Share it' option you can select Box\n"));
		Button theButton2 = viewFactory.createWeightedButton(this);
    	theButton2.setText("Box"); theButton2.setOnClickListener(new OpenBoxListener(this)); contentColumn.addView(theButton2);
    	contentColumn.addView(viewFactory.createSpacerTextView(this));
    	
		contentColumn.addView(viewFactory.createSectionTextView(this, "Google Docs"));
		contentColumn.addView(viewFactory.createTextView(this, "Before you can upload files to Google Docs you need to install the Android version for it.\n\n1. Search on the Market for Google Docs and install the one made by 'Google Inc.' (or use the button below to go there)\n2. When you now create a PDF and press the 'Share it' option you can select Google Docs\n"));
		Button theButton3 = viewFactory.createWeightedButton(this);
    	theButton3.setText("Google Docs"); theButton3.setOnClickListener(new OpenGoogleDocsListener(this)); contentColumn.addView(theButton3);
    	contentColumn.addView(viewFactory.createSpacerTextView(this));
    	
		contentColumn.addView(viewFactory.createSectionTextView(this, "4shared"));
		contentColumn.addView(viewFactory.createTextView(this, "Before you can upload files to 4shared you need to install the Android version for it.\n\n1. Search on the Market for 4shared mobile and install the one made by 'Russion Internet Solutions' (or use the button below to go there)\n2. When you now create a PDF and press the 'Share it' option you can select 4shared\n"));
		Button theButton4 = viewFactory.createWeightedButton(this);
    	theButton4.setText("4shared"); theButton4.setOnClickListener(new Open4sharedListener(this)); contentColumn.addView(theButton4);
    	contentColumn.addView(viewFactory.createSpacerTextView(this));
    	
		contentColumn.addView(viewFactory.createSectionTextView(this, "Evernote"));
		contentColumn.addView(viewFactory.createTextView(this, "Before you can upload files to Evernote you need to install the Android version for it.\n\n1. Search on the Market for Evernote and install the one made by 'Evernote Corp.' (or use the button below to go there)\n2. When you now create a PDF and press the 'Share it' option you can select Evernote\n"));
		Button theButton5 = viewFactory.createWeightedButton(this);
    	theButton5.setText("Evernote"); theButton5.setOnClickListener(new OpenEvernoteListener(this)); contentColumn.addView(theButton5);
    	contentColumn.addView(viewFactory.createSpacerTextView(this));
    	
		contentColumn.addView(viewFactory.createSectionTextView(this, "HiDrive"));
		contentColumn.addView(viewFactory.createTextView(this, "Before you can upload files to HiDrive you need to install the Android version for it.\n\n1. Search on the Market for HiDrive and install the one made by 'Strato AG' (or use the button below to go there)\n2. When you now create a PDF and press the 'Share it' option you can select HiDrive\n"));
		Button theButton6 = viewFactory.createWeightedButton(this);
    	// Unlike the sections above, this final one has no spacer after its button.
    	theButton6.setText("HiDrive"); theButton6.setOnClickListener(new OpenHiDriveListener(this)); contentColumn.addView(theButton6);
    	
		// setContentView runs only after every section has been added, so the complete list is
		// attached in one step.
		setContentView(rootLayout);
	}
	
}
