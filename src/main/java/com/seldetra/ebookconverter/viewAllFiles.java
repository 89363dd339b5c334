/*
 * Lists the files the app keeps links to, in two tabs: source files from linkLists.entries and
 * converted files from linkLists.tags. Each entry is a path and a millisecond timestamp joined by
 * the "@######@" separator. onCreate loads the stored lists, prunes links to missing files, builds
 * the TabHost in code and fills both tabs. loadSourceList and loadConvertedList turn entries into
 * adapter rows plus a parallel path list. A row tap records selectedPath and selectedTab and opens
 * an action dialog; removeEntry, deleteEntry and the bulk methods edit the lists in place, persist
 * them with saveLinks and rebuild both tabs.
 */
package com.seldetra.ebookconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class viewAllFiles extends Activity
    {
    PreferenceStore settings;
    ActivityHelper helper;
	ViewFactory viewFactory=new ViewFactory();
	FileBrowser dialogHelper=new FileBrowser();
	
	String lastFile="";
	String lastDir="";
	AlertDialog activeDialog=null;
	
	/**
	 * Full share menu, chosen in onCreate above API level ECLAIR_MR1. WebDAV sits at index 5 here,
	 * so Dropbox and HTTP POST are one position later than in shareOptionsLegacy (Dropbox is 6
	 * here, 5 there).
	 */
	String[] shareOptionsAll ={
			"'Share it' (e-mail and more)",
			"'Share it' help",
			"Share through web",
			"Upload to FTP",
			"Upload to SMB/CIF",
			"Upload to WebDAV",
			"Upload to Dropbox",
			"Upload to HTTP POST"
			};

	String[] shareOptionsLegacy ={
			"'Share it' (e-mail and more)",
			"'Share it' help",
			"Share through web",
			"Upload to FTP",
			"Upload to SMB/CIF",
			"Upload to Dropbox",
			"Upload to HTTP POST"
			};
	/**
	 * Starts with the same items as shareOptionsLegacy and is replaced in onCreate by one of the
	 * two lists above; onConvertedFileClick shows whichever list it then holds.
	 */
	String[] shareOptions={
			"'Share it' (e-mail and more)",
			"'Share it' help",
			"Share through web",
			"Upload to FTP",
			"Upload to SMB/CIF",
			"Upload to Dropbox",
			"Upload to HTTP POST"
			};
	
	LinearLayout rootLayout;
	
	/**
	 * Loaded in onCreate; entries feed the source tab and tags the converted tab. Every edit in
	 * this class is followed by saveLinks.
	 */
	public SerializableLists linkLists;
	
	TabHost tabHost;
	
	LinearLayout sourceTabPanel;
	FrameLayout tabContentFrame;
	ScrollView scrollHolder;
	ListView sourceList;
	LinearLayout sourceContainer;
	TextView sourceEmptyView;

	/**
	 * sourceRows and sourcePaths are rebuilt together in loadSourceList, so sourcePaths.get(i) is
	 * the file behind row i of the list.
	 */
	List<Map<String,?>> sourceRows=null;
	Map sourceRow;
	public List<String> sourcePaths=null;
	
	LinearLayout convertedTabPanel;
	ListView convertedList;
	LinearLayout convertedContainer;
	TextView convertedEmptyView;

	List<Map<String,?>> convertedRows=null;
	Map convertedRow;
	public List<String> convertedPaths=null;
	
	/**
	 * Shown by onSourceFileClick in this order, so the listener gets a click position from 0
	 * ("Open") to 4 ("Delete").
	 */
	String[] fileActions=new String[]{
		"Open",
        "Convert",
        "Rename",
        "Export",
        "Delete",
        };
    
    String[] linkActions=new String[]{
    	"Remove link",
        "Delete file",
        };
    
    /**
     * Set on each row tap and read by removeEntry, deleteEntry and showRenameDialog, which take no
     * arguments. A selectedTab of "original" selects linkLists.entries; any other value selects
     * tags.
     */
    String selectedPath="";
    String selectedTab="";
    
    /**
     * Needs linkLists and the source views from onCreate. Any exception jumps to the catch, which
     * invalidates the list and returns, leaving whatever adapter and child views were set before
     * the failure.
     */
    public void loadSourceList()
    	{
    	try {
    		sourceRows = new ArrayList<Map<String,?>>();
        	sourcePaths = new ArrayList<String>();
    		
    		ArrayList<String> links=new ArrayList<String>(linkLists.entries);
    		// A reversed copy, so the newest entry shows first and the stored order stays.
    		Collections.reverse(links);
    		// Entries without the separator, or whose file is gone, are skipped here but stay in
    		// linkLists, so the tab can show fewer rows than there are entries.
    		for (String item : links) {
			    String[] split=AppUtils.splitString(item, "@######@");
			    if (split.length>1)
			    	{
			    	File test= new File(split[0]);
			    	if (test.exists())
						{
						sourceRow = new HashMap<String,String>();
						// The first row line holds the file name followed by its formatted size in
						// parentheses.
						sourceRow.put("line1", FileUtils.getFileName(split[0]) + " (" + FileUtils.formatSize(FileUtils.getFileLength(split[0])) + ")");
						sourceRow.put("line3", FileUtils.getParentPath(split[0]));
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String newtime="";
						// A timestamp that does not parse, for example "abc", leaves line2 empty
						// instead of dropping the row.
						try { newtime=sdf.format(Long.parseLong(split[1])); } catch(Exception e) { }
						sourceRow.put("line2", newtime );
						
				        sourceRows.add(sourceRow);
				        sourcePaths.add(split[0]);
						}
					}
			    }
    		
    		// The keys line1, line2 and line3 map in order to text1, text2 and text3 of
    		// list_start.
    		SimpleAdapter adapter = new SimpleAdapter(this, sourceRows , R.layout.list_start, new String [] {"line1", "line2", "line3" }, new int [] {R.id.text1, R.id.text2, R.id.text3});
    		
    		sourceList.setAdapter(adapter);
    		
    		// Both views are removed before one is added back, so the container ends up holding
    		// exactly one of them whatever its previous state. Removing a view that is not a child
    		// does nothing.
    		if (sourcePaths.size()==0)
   	    		{
    			try { sourceContainer.removeView(sourceList); } catch(Exception e) { }
    			try { sourceContainer.removeView(sourceEmptyView); } catch(Exception e) { }
    			try { sourceContainer.addView(sourceEmptyView); } catch(Exception e) { }
   	    		
   	    		}
   	    	else
   	    		{
   	    		try { sourceContainer.removeView(sourceList); } catch(Exception e) { }
   	    		try { sourceContainer.removeView(sourceEmptyView); } catch(Exception e) { }
   	    		try { sourceContainer.addView(sourceList); } catch(Exception e) { }
   	    		}
    		
    		sourceList.invalidate();
    		} catch(Exception e) {
    			sourceList.invalidate();
				return;
			}
		}
    
    /**
     * Stores the tapped path and tab before showing the dialog, because the methods its choices
     * lead to read those fields.
     */
    public void onSourceFileClick(final String path, final String sender)
    	{
    	selectedPath=path;
    	selectedTab=sender;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("What to do?");
		builder.setItems(fileActions, new FileActionListener(viewAllFiles.this));
		builder.show();
    	}
    
    /**
     * Same steps as loadSourceList, but over linkLists.tags and the converted-tab views. A change
     * to one method usually belongs in the other as well.
     */
    public void loadConvertedList()
		{
		try
			{
			convertedRows = new ArrayList<Map<String,?>>();
			convertedPaths = new ArrayList<String>();
			
			ArrayList<String> links=new ArrayList<String>(linkLists.tags);
			// A reversed copy, as in loadSourceList.
			Collections.reverse(links);
			for (String item : links)
				{
				String[] split=AppUtils.splitString(item, "@######@");
				if (split.length>1)
					{
					File test= new File(split[0]);
					if (test.exists())
						{
						convertedRow = new HashMap<String,String>();
						convertedRow.put("line1", FileUtils.getFileName(split[0]) + " (" + FileUtils.formatSize(FileUtils.getFileLength(split[0])) + ")");
						convertedRow.put("line3", FileUtils.getParentPath(split[0]));
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						String newtime="";
						try { newtime=sdf.format(Long.parseLong(split[1])); } catch(Exception e) { }
						convertedRow.put("line2", newtime);
						
						convertedRows.add(convertedRow);
						convertedPaths.add(split[0]);
						}
					}
				}
			
			SimpleAdapter adapter = new SimpleAdapter(this, convertedRows , R.layout.list_start, new String [] {"line1", "line2", "line3" }, new int [] {R.id.text1, R.id.text2, R.id.text3});
	
			convertedList.setAdapter(adapter);			
			
			if (convertedPaths.size()==0)
	    		{
				try { convertedContainer.removeView(convertedList); } catch(Exception e) { }
	   			try { convertedContainer.removeView(convertedEmptyView); } catch(Exception e) { }
	   			try { convertedContainer.addView(convertedEmptyView); } catch(Exception e) { }
	   	    	}
	   	    else
	   	    	{
	   	    	try { convertedContainer.removeView(convertedList); } catch(Exception e) { }
	   		    try { convertedContainer.removeView(convertedEmptyView); } catch(Exception e) { }
	   		    try { convertedContainer.addView(convertedList); } catch(Exception e) { }
	   	    	}
			
			convertedList.invalidate();
			} catch(Exception e) {
				convertedList.invalidate();
				return;
			}
		}
    
    /**
     * Converted files get the share menu picked in onCreate instead of fileActions.
     */
    public void onConvertedFileClick(final String path, final String sender)
    	{
    	selectedPath=path;
    	selectedTab=sender;
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("What to do?");
		builder.setItems(shareOptions, new ShareOptionListener(viewAllFiles.this));
		builder.show();
    	}
    
    /**
     * Removes every entry whose path equals selectedPath, so duplicate links go together; the file
     * itself stays. Iterator.remove is used because removing inside a for-each would throw
     * ConcurrentModificationException.
     */
    public void removeEntry()
		{
		ArrayList<String> links;			
	    	
		if (selectedTab.equals("original")) 	{ links=linkLists.entries; } 	
		else 									{ links=linkLists.tags; }
		
		Iterator<String> it = links.iterator();
		 while(it.hasNext()) {
			 String[] split=AppUtils.splitString(it.next(), "@######@");
			 if (split.length>1)
				 if (split[0].equals(selectedPath))
					 it.remove();
			 }
		
		// Persist first, then rebuild both tabs, since either list may have changed.
		saveLinks();
		
		loadSourceList();
		loadConvertedList();
		}
	
    /**
     * Deletes the file from storage first, then drops its links through removeEntry.
     */
    public void deleteEntry()
		{
    	FileUtils.deleteFile(selectedPath);
		removeEntry();
		}
    
    /**
     * Held as a field so the typed name stays reachable through this activity after
     * showRenameDialog returns.
     */
    EditText renameInput;
	
	/**
	 * Prefills the input with the current name of selectedPath. RenameFileListener is given this
	 * activity and the dialog.
	 */
	public void showRenameDialog()
		{
		Dialog dialog = new Dialog(viewAllFiles.this);
		dialog.setTitle("Rename");
		LinearLayout rootpanel = viewFactory.createVerticalLinearLayout(viewAllFiles.this);
		LinearLayout mypanel = viewFactory.createVerticalLinearLayout(viewAllFiles.this);
		ScrollView scroll = viewFactory.createScrollView(viewAllFiles.this);
		scroll.addView(mypanel);
		rootpanel.addView(scroll);
		mypanel.addView( viewFactory.createTextView(viewAllFiles.this, "New file name") );
		renameInput = viewFactory.createEditText(viewAllFiles.this, FileUtils.getFileName(selectedPath));
		mypanel.addView(renameInput);
		Button changeButton = new Button(viewAllFiles.this);
		changeButton.setText("Change");
		 changeButton.setOnClickListener(new RenameFileListener(viewAllFiles.this, dialog));
	    mypanel.addView(changeButton);
	    dialog.setContentView(rootpanel);
	    dialog.show();
		}
	
	public void saveLinks()
		{
		AppUtils.saveFileLists(this, linkLists);
		}

	/**
	 * Picks the list by the visible tab (0 is source files), not by selectedTab. Only entries
	 * containing the separator are removed, and the files stay on the device.
	 */
	public void removeAllLinks()
		{
		ArrayList<String> links;			
	    	
		if (tabHost.getCurrentTab()==0) 	{ links=linkLists.entries; } 	
		else 								{ links=linkLists.tags; }
		
		Iterator<String> it = links.iterator();
		 while(it.hasNext()) {
			 String[] split=AppUtils.splitString(it.next(), "@######@");
			 if (split.length>1)
				 it.remove();
			 }
		
		saveLinks();
		
		loadSourceList();
		loadConvertedList();
		}
	
	/**
	 * Like removeAllLinks, but deletes each linked file before removing its entry. Entries without
	 * the separator are left alone.
	 */
	public void deleteAllFiles()
		{
		ArrayList<String> links;			
	    	
		if (tabHost.getCurrentTab()==0) 	{ links=linkLists.entries; } 	
		else 								{ links=linkLists.tags; }
		
		Iterator<String> it = links.iterator();
		 while(it.hasNext()) {
			 String[] split=AppUtils.splitString(it.next(), "@######@");
			 if (split.length>1) {
				 FileUtils.deleteFile(split[0]);
				 it.remove();
			 }
		 }
		
		saveLinks();
		
		loadSourceList();
		loadConvertedList();
		}
	
	/**
	 * Drops helper references and detaches the view tree. Each step has its own try so that one
	 * null field does not stop the rest. After this call viewFactory and dialogHelper are null, so
	 * it is only called on the way out in onBackPressed.
	 */
	public void releaseViews()
		{
		try { settings=null; } catch(Exception e) { }
		try { dialogHelper=null; } catch(Exception e) { }
		try { viewFactory=null; } catch(Exception e) { }
		try { helper=null; } catch(Exception e) { }
		try { scrollHolder.removeAllViews(); } catch(Exception e) { }
		try { tabContentFrame.removeAllViews(); } catch(Exception e) { }
		try { sourceTabPanel.removeAllViews(); } catch(Exception e) { }
		try { convertedTabPanel.removeAllViews(); } catch(Exception e) { }
		try { tabContentFrame.removeAllViews(); } catch(Exception e) { }
		try { rootLayout.removeAllViews(); } catch(Exception e) { }
		System.gc();
		}
	
	@Override
    public void onBackPressed() {
		// Saves before teardown. This is also the only shown place where the pruning from onCreate
		// is written back when the user made no edit.
		saveLinks();
    	releaseViews();
    	super.onBackPressed();
    	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// setTheme must run before super.onCreate, and requestWindowFeature before setContentView,
    	// or they have no effect.
    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)	this.setTheme(android.R.style.Theme);
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helper = new ActivityHelper(this);
		settings = new PreferenceStore(this);
		linkLists=AppUtils.loadFileLists(this);
		
		// drop links to missing files, but keep those on external storage while it is not mounted
		Iterator<String> it1 = linkLists.entries.iterator();
		while(it1.hasNext())
			{
			String[] split=AppUtils.splitString(it1.next(), "@######@");
			if (split.length>1)
		    	{
		    	File test= new File(split[0]);
		    	// Example: a missing file under the external storage path is kept while that
		    	// storage is unmounted, but a missing file elsewhere is dropped. Entries without
		    	// the separator are never pruned here.
		    	if (!test.exists())
		    		{
		    		if (split[0].startsWith(Environment.getExternalStorageDirectory().getPath()) == true) {
		    			if(FileUtils.isStorageMounted() == true) {
		    				it1.remove();
		    			}
		    		} else {
		    			it1.remove();
		    		}
		    	}
			}}
		
		Iterator<String> it2 = linkLists.tags.iterator();
		while(it2.hasNext())
			{
			String[] split=AppUtils.splitString(it2.next(), "@######@");
			if (split.length>1)
		    	{
		    	File test= new File(split[0]);
		    	if (!test.exists())
		    		{
		    		if (split[0].startsWith(Environment.getExternalStorageDirectory().getPath()) == true) {
		    			if(FileUtils.isStorageMounted() == true) {
		    				it2.remove();
		    			}
		    		} else {
		    			it2.remove();
		    		}
		    	}
			}}
		try
			{
			// API levels up to ECLAIR_MR1 get the menu without WebDAV.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1)
				{
				shareOptions=shareOptionsLegacy;
				}
			else
				{
				shareOptions=shareOptionsAll;
				}
			} catch(Exception e) { }
		
		rootLayout = viewFactory.createVerticalLinearLayout(viewAllFiles.this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)	rootLayout.setPadding(0, 10, 0, 0);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ImageView topimage = new ImageView(this);
		    topimage.setImageDrawable(getResources().getDrawable(R.drawable.logo_top));
		    rootLayout.addView(topimage);
		    }
		// TabHost.setup() looks up the children with ids tabs and tabcontent, so both ids must be
		// set before setup, and setup must run before addTab.
		tabHost = new TabHost(this,null);
		LinearLayout tablayout= new LinearLayout(this);
		tablayout.setOrientation(LinearLayout.VERTICAL);
		tabHost.addView(tablayout);
		TabWidget widget = new TabWidget(this);
		widget.setId(android.R.id.tabs);
		tablayout.addView(widget);
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setId(android.R.id.tabcontent);
		frameLayout.setPadding(5, 5, 5, 5);
		tablayout.addView(frameLayout);
		tabHost.setup();
		
		/* first tab */
		
		sourceContainer = viewFactory.createVerticalLinearLayout(viewAllFiles.this);
		sourceList = new ListView(this);
		sourceList.setOnItemClickListener(new OriginalItemClickListener(this));
		
		sourceEmptyView = viewFactory.createTextView(viewAllFiles.this, "No files yet...");
		sourceEmptyView.setPadding(5, 5, 5, 5);
		
		// Only the list is added at first; loadSourceList swaps in the empty-view text when there
		// are no rows.
		sourceContainer.addView(sourceList);
		
		/* second tab */
		
		convertedContainer = viewFactory.createVerticalLinearLayout(viewAllFiles.this);
		convertedList = new ListView(this);
		convertedList.setOnItemClickListener(new ConvertedItemClickListener(this));
		
		convertedEmptyView = viewFactory.createTextView(viewAllFiles.this, "No files yet...");
		convertedEmptyView.setPadding(5, 5, 5, 5);
		
		convertedContainer.addView(convertedList);
		
		
		/* create tabs */
		
		
		TabHost.TabSpec spec1 = tabHost.newTabSpec("Toriginal");
        spec1.setIndicator("Source files");
        // Each tab's content comes from a factory that is handed this activity.
        spec1.setContent(new FirstTabContentFactory(viewAllFiles.this));
        tabHost.addTab(spec1);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("Tconverted");
        spec2.setIndicator("Converted files");
        spec2.setContent(new SecondTabContentFactory(viewAllFiles.this));
        tabHost.addTab(spec2);
        rootLayout.addView(tabHost);
		setContentView(rootLayout);
		
		// Runs after setContentView, once linkLists and both list views exist.
		loadSourceList();
		loadConvertedList();
		
		// The information dialog appears on each creation while this preference flag is false.
		if (!settings.getBoolean("mssg_fsdwete"))
			{
			AlertDialog.Builder aboutDialog = dialogHelper.buildDialog(this, "Information", "The app itself will not store the files, it only saves a link to the file which is stored on your device. So if you remove a file from your device it will also automatically be removed from this list.");
			aboutDialog.setPositiveButton("Continue", new ShowMessageCheckListener(viewAllFiles.this));
			aboutDialog.show();
			}
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
		super.onCreateOptionsMenu(menu);
		// Item id 1001 is the one matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 1001, Menu.NONE, "Delete all");
		return true;
		}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Other ids return false so that the framework can handle them.
		boolean result = true;
		switch (item.getItemId()) {
	    case 1001:
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle("What to do?");
	    	builder.setItems(clearAllActions, new BulkActionListener(viewAllFiles.this));
	    	builder.show();
			break;
	    default:
	    	result = false;
	    	break;
    	}
		return result;
    }
    
    /**
     * Used by onOptionsItemSelected; index 0 removes links and index 1 deletes files, matching
     * removeAllLinks and deleteAllFiles.
     */
    String[] clearAllActions=new String[]{
            	"Remove all links",
                "Delete all files",
                };
    }
