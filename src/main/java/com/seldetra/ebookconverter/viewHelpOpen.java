/*
 * Builds a scrolling help screen explaining how to open a file in this app from one of four
 * external file managers. Each section has a heading, instruction text and a button whose listener
 * is given this activity. onCreate assembles the whole view tree through the shared ViewFactory
 * before calling setContentView once. Below Honeycomb it also applies an older theme, hides the
 * title bar and adds a logo. onBackPressed drops references and empties layouts before the default
 * back handling runs.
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

public class viewHelpOpen extends Activity {
	ActivityHelper helper;
	/**
	 * Builds every view on this screen; it is set to null on back press, so no view can be created
	 * after that.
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
	 * Each cleanup step has its own try block, so an exception in one does not skip the later
	 * steps or the super call.
	 */
	@Override
	public void onBackPressed() {
		try{ viewFactory=null; } catch (Exception e){}
		try{ helper=null; } catch (Exception e){}
		
		try{ buttonLayout.removeAllViews(); } catch (Exception e){}
		try{ frameLayout.removeAllViews(); } catch (Exception e){}
		try{ contentColumn.removeAllViews(); } catch (Exception e){}
		
		System.gc(); AppUtils.forceGarbageCollection();
		super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so it is in place when the window is
		// created.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			setTheme(android.R.style.Theme);
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which is why the title bar is
		// hidden here at the start.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		helper = new ActivityHelper(this);
		
		contentColumn = viewFactory.createVerticalLinearLayout(this);
		// Top padding is 10 on Honeycomb and later and 0 below it, where the logo image sits at
		// the top of the column instead.
		int paddingTopLayout = 0; if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){ paddingTopLayout = 10; }
		contentColumn.setPadding(10, paddingTopLayout, 10, 0);
		// The tree is rootLayout holding scrollView holding contentColumn; a ScrollView takes one
		// direct child, so every section goes into contentColumn to scroll together.
		rootLayout = viewFactory.createVerticalLinearLayout(this);
		scrollView = viewFactory.createScrollView(this);
		scrollView.addView(contentColumn);
		rootLayout.addView(scrollView);
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			ImageView icon = new ImageView(this);
			icon.setImageDrawable(getResources().getDrawable(R.drawable.logo_top));
			contentColumn.addView(icon);
		}
		
		// Each section repeats one pattern: heading, three-step instructions, a weighted button
		// with its own listener, then a spacer.
		contentColumn.addView(viewFactory.createSectionTextView(this, "ASTRO File Manager"));
		contentColumn.addView(viewFactory.createTextView(this, "Before you can browse for files using ASTRO File Manager you need to install the Android version for it.\n\n1. Search on the Market for ASTRO File Manager and install the one made by 'Metago' (or use the button below to go there)\n2. Start ASTRO File Manager and open the file you want to convert\n3. You can now pick our application to open the file with\n"));
		Button theButton = viewFactory.createWeightedButton(this);
    	theButton.setText("ASTRO File Manager"); theButton.setOnClickListener(new OpenAstroFileManagerListener(this)); contentColumn.addView(theButton);
    	contentColumn.addView(viewFactory.createSpacerTextView(this));
    	
		contentColumn.addView(viewFactory.createSectionTextView(this, "File Manager"));
		contentColumn.addView(viewFactory.createTextView(this, "Before you can browse for files using File Manager you need to install the Android version for it.\n\n1. Search on the Market for File Manager and install the one made by 'Rhythm Software' (or use the button below to go there)\n2. Start File Manager and open the file you want to convert\n3. You can now pick our application to open the file with\n"));
		Button theButton2 = viewFactory.createWeightedButton(this);
    	theButton2.setText("File Manager"); theButton2.setOnClickListener(new OpenFileManagerListener(this)); contentColumn.addView(theButton2);
    	contentColumn.addView(viewFactory.createSpacerTextView(this));
    	
		contentColumn.addView(viewFactory.createSectionTextView(this, "Ghost Commander"));
		contentColumn.addView(viewFactory.createTextView(this, "Before you can browse for files using Ghost Commander you need to install the Android version for it.\n\n1. Search on the Market for Ghost Commander and install the one made by 'Ghost Squared' (or use the button below to go there)\n2. Start Ghost Commander and open the file you want to convert\n3. You can now pick our application to open the file with\n"));
		Button theButton3 = viewFactory.createWeightedButton(this);
    	theButton3.setText("Ghost Commander"); theButton3.setOnClickListener(new OpenGhostCommanderListener(this)); contentColumn.addView(theButton3);
    	contentColumn.addView(viewFactory.createSpacerTextView(this));
    	
		contentColumn.addView(viewFactory.createSectionTextView(this, "Root Explorer"));
		contentColumn.addView(viewFactory.createTextView(this, "Before you can browse for files using Root Explorer you need to install the Android version for it.\n\n1. Search on the Market for Root Explorer and install the one made by 'Speed Software' (or use the button below to go there)\n2. Start Root Explorer and open the file you want to convert\n3. You can now pick our application to open the file with\n"));
		Button theButton4 = viewFactory.createWeightedButton(this);
    	// The last section ends at its button with no spacer after it.
    	theButton4.setText("Root Explorer"); theButton4.setOnClickListener(new OpenRootExplorerListener(this)); contentColumn.addView(theButton4);
    	
		// The content view is set only once the whole tree is built, so the screen first appears
		// with all sections in place.
		setContentView(rootLayout);
	}
	
}
