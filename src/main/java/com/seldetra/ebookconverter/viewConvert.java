/*
 * Prepares one conversion from the shared DataAll singleton. onCreate derives an output path
 * beside the input that does not clash with an existing file, shows source and destination with
 * Start, Change and optional-settings buttons, and resets every optional setting in DataAll to its
 * default. showSaveDialog lets the user pick a different destination through a FileBrowser.
 * openProgressScreen moves on to viewConvertStart and closes this screen.
 */
package com.seldetra.ebookconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class viewConvert extends Activity {
	PreferenceStore settings;
	
	ActivityHelper activityHelper;
	ViewFactory viewFactory = new ViewFactory();
	FileBrowser fileBrowser = new FileBrowser();
	
	LinearLayout rootPanel;
	ScrollView scrollView;
	LinearLayout mainPanel;
	LinearLayout dialogPanel;
    LinearLayout folderLabel;
    FrameLayout listHolder;
    
    ImageView logoView;
    
    TextView sourcePathView;
    TextView destPathView;

	String pendingPath="", fileName="", currentFolder="", defaultPath="", chosenPath="";
	AlertDialog saveDialog=null;
	
	
	/**
	 * finish() takes this screen off the back stack once the progress screen is opened.
	 */
	public void openProgressScreen()
		{
    	Intent intent = new Intent(this, viewConvertStart.class);
    	startActivity(intent);
    	finish();
		}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme must be set before super.onCreate, and the title feature removed before
    	// setContentView.
    	if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)	this.setTheme(android.R.style.Theme);
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityHelper = new ActivityHelper(this);
		settings = new PreferenceStore(this);
		mainPanel = viewFactory.createVerticalLinearLayout(viewConvert.this);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)	mainPanel.setPadding(10, 10, 10, 0);
		else							mainPanel.setPadding(10, 0, 10, 0);
		rootPanel = viewFactory.createVerticalLinearLayout(viewConvert.this);
		scrollView = viewFactory.createScrollView(viewConvert.this);
		scrollView.addView(mainPanel);
		rootPanel.addView(scrollView);
		
		// The extension is appended straight after the stripped name, so it has to carry its own
		// dot if one is wanted.
		String new_ext=DataAll.getInstance().outputExtension;
		
		// pick an output name next to the input that does not exist yet
		String file_new=FileUtils.getParentPath(DataAll.getInstance().inputFilePath)+"/"+AppUtils.stripExtension(FileUtils.getFileName(DataAll.getInstance().inputFilePath))+new_ext;
		// Trace: for /sdcard/a.txt with ".epub", and assuming stripExtension turns "a.txt" into
		// "a", /sdcard/a.epub is tried first. If it exists, a_1.epub is tried, then a_2.epub, and
		// so on until a name is free. The counter never resets, so the loop ends at the first
		// unused number.
		int file_counter = 1;
	    while (FileUtils.fileExists(file_new)) {
	    	file_new=FileUtils.getParentPath(DataAll.getInstance().inputFilePath)+"/"+AppUtils.stripExtension(FileUtils.getFileName(DataAll.getInstance().inputFilePath))+"_"+file_counter+new_ext;
	    	file_counter++;
	    }
		
		// Later steps read the destination from DataAll, not from this screen.
		DataAll.getInstance().outputFilePath = file_new;

		// When the parent path ends in a slash, such as "/", the joined path starts with "//"; one
		// slash is dropped.
		if (DataAll.getInstance().outputFilePath.startsWith("//")) DataAll.getInstance().outputFilePath=DataAll.getInstance().outputFilePath.substring(1);
		
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
			ImageView topimage = new ImageView(this);
		    topimage.setImageDrawable(getResources().getDrawable(R.drawable.logo_top));
		    mainPanel.addView(topimage);
		    }
		// Both labels show the paths as they are when the screen is created. destPathView is kept
		// as a field so it can be reached after onCreate returns.
		sourcePathView = viewFactory.createHeaderTextView(viewConvert.this, DataAll.getInstance().inputFilePath);
		destPathView = viewFactory.createHeaderTextView(viewConvert.this, DataAll.getInstance().outputFilePath);
        mainPanel.addView(viewFactory.createSectionTextView(viewConvert.this, "SOURCE") );
		mainPanel.addView(sourcePathView);
		mainPanel.addView(viewFactory.createSpacerTextView(viewConvert.this));
		mainPanel.addView(viewFactory.createSectionTextView(viewConvert.this, "DESTINATION") );
		mainPanel.addView(destPathView);
		Button changeButton = viewFactory.createWeightedButton(viewConvert.this);
		changeButton.setText("Change");
			changeButton.setOnClickListener(new ChangeDestinationClickListener(viewConvert.this));
	    mainPanel.addView(changeButton);
	    mainPanel.addView(viewFactory.createSpacerTextView(viewConvert.this));
	    mainPanel.addView(viewFactory.createSectionTextView(viewConvert.this, "CONVERT TO "+DataAll.getInstance().sourceTitle) );
	    RelativeLayout relativeLayout = viewFactory.createRelativeLayout(viewConvert.this);
	    Button goButton = viewFactory.createRelativeButton(viewConvert.this);
		goButton.setText("Start");
			goButton.setOnClickListener(new ConvertStartListener(viewConvert.this));
	    // The two rules pin Start to the left edge and Optional Settings to the right edge of the
	    // same RelativeLayout.
	    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) goButton.getLayoutParams();
	    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	    goButton.setLayoutParams(layoutParams);
	    Button optionGoButton = viewFactory.createRelativeButton(viewConvert.this);
	    optionGoButton.setText("Optional Settings");
	    optionGoButton.setOnClickListener(new SettingsClickListener(viewConvert.this));
	    RelativeLayout.LayoutParams layoutOptionParams = (RelativeLayout.LayoutParams) optionGoButton.getLayoutParams();
	    layoutOptionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    optionGoButton.setLayoutParams(layoutOptionParams);
	    relativeLayout.addView(goButton);
        // Archive and document conversions get no optional-settings button; all other source types
        // do.
        if (!DataAll.getInstance().sourceName.equals("archive") && !DataAll.getInstance().sourceName.equals("document"))
	    	relativeLayout.addView(optionGoButton);
	    mainPanel.addView(relativeLayout);
	    
	    setContentView(rootPanel);
	    
	    // reset the optional settings to their defaults
	 		DataAll.getInstance().audioSettings.bitrate = "128k";
	 		DataAll.getInstance().audioSettings.channels = 0;
	 		DataAll.getInstance().audioSettings.sampleRate = 0;
	 		DataAll.getInstance().audioSettings.normalize = "false";
	 		DataAll.getInstance().audioSettings.trimFrom = "";
	 		DataAll.getInstance().audioSettings.trimTo = "";
	 		
	 		DataAll.getInstance().conversionOptions.targetValue = 0;
	 		DataAll.getInstance().conversionOptions.bookTitle = "";
	 		DataAll.getInstance().conversionOptions.bookAuthor = "";
	 		DataAll.getInstance().conversionOptions.borderValue = 0;
	 		DataAll.getInstance().conversionOptions.asciiOutput = "false";
	 		DataAll.getInstance().conversionOptions.encodingValue = 0;
	 		
	 		DataAll.getInstance().imageSettings.quality = 85;
	 		DataAll.getInstance().imageSettings.width = 0;
	 		DataAll.getInstance().imageSettings.height = 0;
	 		DataAll.getInstance().imageSettings.dpi = 0;
	 		DataAll.getInstance().imageSettings.color = 1;
	 		DataAll.getInstance().imageSettings.antialias = 0;
	 		DataAll.getInstance().imageSettings.despeckle = 0;
	 		DataAll.getInstance().imageSettings.enhance = 0;
	 		DataAll.getInstance().imageSettings.equalize = 0;
	 		DataAll.getInstance().imageSettings.normalize = 0;
	 		DataAll.getInstance().imageSettings.sharpen = 0;
	 		
	 		DataAll.getInstance().videoSettings.width = 0;
	 		DataAll.getInstance().videoSettings.height = 0;
	 		DataAll.getInstance().videoSettings.audioQuality = "0";
	 		DataAll.getInstance().videoSettings.frameRate = 25;
	 		DataAll.getInstance().videoSettings.frameSize = "4cif";
	 		DataAll.getInstance().videoSettings.codec = "msmpeg";
	 		DataAll.getInstance().videoSettings.videoBitrate = 0;
	 		DataAll.getInstance().videoSettings.trimFrom = "";
	 		DataAll.getInstance().videoSettings.trimTo = "";
	 		DataAll.getInstance().videoSettings.dpgVersion = 4;
	 		DataAll.getInstance().videoSettings.rotate = 0;
	 		DataAll.getInstance().videoSettings.flip = 0;
	}
	
	/**
	 * Reuses this activity's FileBrowser: opens it in the folder of the current output path and
	 * prefills the current file name.
	 */
	public void showSaveDialog()
	    {
		FileBrowser browser=fileBrowser;
		String newFile=FileUtils.getFileName(DataAll.getInstance().outputFilePath);
		String newPath=FileUtils.getParentPath(DataAll.getInstance().outputFilePath);
		// These fields must be set before loadDirectory runs, because it fills browser.listView,
		// which is created below. rootPath is null, so no root path is set for the browser.
		browser.context=viewConvert.this;
		browser.rootPath=null;
		browser.currentDir=newPath;
		browser.fileName=newFile;
		AlertDialog.Builder builder = new AlertDialog.Builder(browser.context);
		builder.setTitle("Save file");
		browser.layout=new LinearLayout(browser.context);
		browser.layout.setOrientation(LinearLayout.VERTICAL);
		TextView label=new TextView(browser.context);
		label.setText("Filename");
		browser.layout.addView(label);
		browser.fileNameInput=new EditText(browser.context);
		browser.fileNameInput.setText(browser.fileName);
		browser.fileNameInput.setImeOptions(18);
		browser.fileNameInput.setInputType(InputType.TYPE_CLASS_TEXT);
		browser.layout.addView(browser.fileNameInput);
		browser.pathLabel=new TextView(browser.context);
		browser.pathLabel.setText(newPath);
		browser.layout.addView(browser.pathLabel);
		browser.pathView=new TextView(browser.context);
		browser.pathView.setId(1001);
		browser.listView=new ListView(browser.context);
		browser.listView.setCacheColorHint(Color.TRANSPARENT);
		browser.listView.setOnItemClickListener(new DirectoryItemClickListener(browser));
		browser.layout.addView(browser.listView);
		browser.loadDirectory(browser.currentDir);
		builder.setView(browser.layout);
		// The Save and Cancel handlers each receive this activity; the typed name stays readable
		// through browser.fileNameInput.
		builder.setPositiveButton("Save", new NewFileNameListener(viewConvert.this));
		builder.setNegativeButton("Cancel", new DismissDialogListener(viewConvert.this));
	    // The shown dialog is kept in saveDialog so it can be reached after show() returns.
	    saveDialog=builder.show();
	    }
	
	@Override
    public void onBackPressed() {
    	// Each release step is wrapped in its own try, so a field that was never assigned does not
    	// stop the remaining steps or the call to super.onBackPressed.
    	try { logoView.setImageDrawable(null); } catch(Exception e) { }
    	try { settings=null; } catch(Exception e) { }
    	try { fileBrowser=null; } catch(Exception e) { }
    	try { viewFactory=null; } catch(Exception e) { }
    	try { activityHelper=null; } catch(Exception e) { }
    	try { scrollView.removeAllViews(); } catch(Exception e) { }
    	try { listHolder.removeAllViews(); } catch(Exception e) { }
    	try { dialogPanel.removeAllViews(); } catch(Exception e) { }
    	try { folderLabel.removeAllViews(); } catch(Exception e) { }
    	try { rootPanel.removeAllViews(); } catch(Exception e) { }
    	try { listHolder.removeAllViews(); } catch(Exception e) { }
    	try { mainPanel.removeAllViews(); } catch(Exception e) { }
    	System.gc();
    	super.onBackPressed();
    }

}
