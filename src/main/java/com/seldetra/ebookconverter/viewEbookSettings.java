/*
 * Presents a scrollable form for the conversion options kept in
 * DataAll.getInstance().conversionOptions: target reader, title, author, border, input encoding
 * and ASCII output. onCreate picks the reader list that matches DataAll's outputName, builds the
 * widgets, then moves the spinners to the stored target and encoding codes. Spinner listeners keep
 * targetValue and encodingValue in step with the selection, and saveSettings writes those and the
 * text fields back to conversionOptions. A back press compares the form with the stored options
 * through hasUnsavedChanges and asks whether to save, while the Save button saves without asking.
 * Before leaving, releaseViews drops helper references and empties the layouts.
 */
package com.seldetra.ebookconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

public class viewEbookSettings extends Activity {
    ViewFactory layoutFactory = new ViewFactory();
	
	FileBrowser fileBrowser = new FileBrowser();
	/**
	 * Created in onCreate and set to null by releaseViews; no other method here reads it.
	 */
	PreferenceStore preferences;
	
	LinearLayout rootLayout, contentLayout;
	ScrollView scrollView;
	Spinner targetSpinner;
	CheckBox asciiOutputBox;
    EditText titleInput, authorInput, borderInput;
    String statusText = "", messageText = "", titleText = "", extraText = "";
    ImageView logoView;
    AlertDialog confirmDialog = null;
    ActivityHelper activityHelper;
    
    FrameLayout imageFrame;

    LinearLayout panelLayout, footerLayout;
    
    /**
     * Points at one of the per-format name/value pairs chosen in onCreate; targetValues[i] is the
     * reader code for the name at spinner position i, and targetValue holds the code of the
     * current selection, not its position.
     */
    String[] targetNames;
    int[] targetValues;
    int targetValue=0;
    
    /**
     * Each names array below pairs index by index with the values array after it, and codes are
     * shared between lists, so Hanlin V3 is 8 in the full, FB2 and MOBI lists alike.
     */
    String[] readerNames;
    int[] readerValues;
    
    String[] fb2ReaderNames;
    int[] fb2ReaderValues;
    
    String[] litReaderNames;
    int[] litReaderValues;
    
    String[] lrfReaderNames;
    int[] lrfReaderValues;
    
    String[] mobiReaderNames;
    int[] mobiReaderValues;

    String[] azw3ReaderNames;
    int[] azw3ReaderValues;
    
    String[] pdbReaderNames;
    int[] pdbReaderValues;
    
    Spinner encodingSpinner;
    
    /**
     * Parallel to encodingNames by position; encodingValue holds the code of the selected
     * encoding, not its position.
     */
    String[] encodingNames;
    int[] encodingValues;
    int encodingValue=0;
    
    /**
     * Reports whether the form differs from the stored conversionOptions, returning true at the
     * first field that differs and false when none does. Fields are read the way saveSettings
     * writes them, so saving and then checking gives false. For example, a stored asciiOutput of
     * "true" with the box unchecked returns true at the second ASCII check.
     */
    private boolean hasUnsavedChanges(){
		boolean res=false;
		
		// Border text that won't parse, such as an empty field, counts as 0, so an empty field
		// against a stored 0 is not a change.
		int bordervalue=0;
		try {
			bordervalue = Integer.parseInt(borderInput.getText().toString());
	    } catch (Exception e) {
	        bordervalue = 0;
	    }
		
		// targetValue
		if( targetValue != DataAll.getInstance().conversionOptions.targetValue) return true;

    	// encodingValue
		if( encodingValue != DataAll.getInstance().conversionOptions.encodingValue) return true;
		
    	// asciiOutput
		if( asciiOutputBox.isChecked() == true && DataAll.getInstance().conversionOptions.asciiOutput.equals("false") ) return true;
		// Any stored string other than "false" counts as checked, matching how onCreate sets the
		// box.
		if( asciiOutputBox.isChecked() == false && !DataAll.getInstance().conversionOptions.asciiOutput.equals("false") ) return true;
		
    	// bookTitle
		if( !titleInput.getText().toString().equals(DataAll.getInstance().conversionOptions.bookTitle) ) return true;

    	// bookAuthor
		if( !authorInput.getText().toString().equals(DataAll.getInstance().conversionOptions.bookAuthor) ) return true;
		
		// borderValue
		if( bordervalue != DataAll.getInstance().conversionOptions.borderValue) return true;
		
		return res;
	}
    
    /**
     * Copies the form into DataAll's conversionOptions, the same fields hasUnsavedChanges
     * compares; the views must still exist, so every path that saves calls this before
     * releaseViews.
     */
    public final void saveSettings() {
    	// target value
    	DataAll.getInstance().conversionOptions.targetValue=targetValue;
    	
    	// bookTitle
    	try {
			// If reading the field throws, the stored title keeps its old value; the author below
			// works the same way.
			DataAll.getInstance().conversionOptions.bookTitle=titleInput.getText().toString();
    	} catch (Exception e) { }
    	
    	// bookAuthor
    	try {
			DataAll.getInstance().conversionOptions.bookAuthor=authorInput.getText().toString();
    	} catch (Exception e) { }
    	
    	// border
    	try {
			DataAll.getInstance().conversionOptions.borderValue=Integer.parseInt(borderInput.getText().toString());
    	} catch (Exception e) {
			// Unparseable text, such as an empty field, is saved as 0, as hasUnsavedChanges
			// compares it.
			DataAll.getInstance().conversionOptions.borderValue=0;
    	}
    	
    	// encodingValue
    	DataAll.getInstance().conversionOptions.encodingValue=encodingValue;
    	
    	// asciiOutput
    	if(asciiOutputBox.isChecked())
    		DataAll.getInstance().conversionOptions.asciiOutput="true";
    	else
    		DataAll.getInstance().conversionOptions.asciiOutput="false";
    }
    
    /**
     * Asks whether to save before leaving; both buttons release the views and leave. Cancelling
     * the dialog, which setCancelable allows, only closes it and keeps this screen open.
     */
    public final void showSaveDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
        	.setTitle("Choice")
        	.setMessage("Do you want to save the settings?")
        	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {   
        		public void onClick(DialogInterface dialog, int which) {
        			saveSettings();
        			releaseViews();
        			// Calls Activity's onBackPressed directly, skipping this class's override so
        			// the unsaved-changes check and this dialog don't run again.
        			viewEbookSettings.super.onBackPressed();
        		}
        	})
        	.setNegativeButton("No", new DialogInterface.OnClickListener() {   
        		public void onClick(DialogInterface dialog, int which) {   
        			releaseViews();
        			viewEbookSettings.super.onBackPressed();
        		}
        	})
        	.setCancelable(true)
        	.create();
		dialog.show();
	}
    
    /**
     * Drops helper references and detaches the child views of each layout. Each step has its own
     * try, so a null field or a failing call skips only that step; afterwards layoutFactory and
     * the other helpers are null, so onCreate's building code can't be rerun on this instance.
     */
    public final void releaseViews() {
		try { logoView.setImageDrawable(null); } catch (Exception e) { }
		try { preferences=null; } catch (Exception e) { }
		try { fileBrowser=null; } catch (Exception e) { }
		try { layoutFactory=null; } catch (Exception e) { }
		try { activityHelper=null; } catch (Exception e) { }
		try { scrollView.removeAllViews(); } catch (Exception e) { }
		try { imageFrame.removeAllViews(); } catch (Exception e) { }
		try { panelLayout.removeAllViews(); } catch (Exception e) { }
		try { footerLayout.removeAllViews(); } catch (Exception e) { }
		try { rootLayout.removeAllViews(); } catch (Exception e) { }
		try { imageFrame.removeAllViews(); } catch (Exception e) { }
		try { contentLayout.removeAllViews(); } catch (Exception e) { }
		// Only asks the runtime to collect garbage; a collection may not happen at once.
		System.gc();
    }
    
    /**
     * Without changes the views are released here; with changes the dialog's buttons release them
     * and leave.
     */
    @Override
    public void onBackPressed(){
    	if(hasUnsavedChanges()){
    		showSaveDialog();
    	} else {
    		releaseViews();
    		super.onBackPressed();
    	}
    }
    
    /**
     * Leaves this screen for the convert screen it was opened from, skipping the unsaved-changes
     * check of onBackPressed, as the save dialog's buttons do.
     */
    public final void gotoConverting(){
    	// Unlike the other exits, this one doesn't call releaseViews.
    	super.onBackPressed();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Before Honeycomb the plain platform theme is used and the title bar hidden;
		// requestWindowFeature has to run before setContentView, which comes last in this method.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) setTheme(android.R.style.Theme);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		activityHelper = new ActivityHelper(this);
		preferences = new PreferenceStore(this);
		
		contentLayout = layoutFactory.createVerticalLinearLayout(this);
		// Top padding is 10 only from Honeycomb on; older versions start the form with the logo
		// image added below instead.
		contentLayout.setPadding(10, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 10 : 0), 10, 0);
		
        // Nesting is rootLayout, then scrollView, then contentLayout, so every form widget added
        // to contentLayout scrolls together.
        rootLayout = layoutFactory.createVerticalLinearLayout(this);
		scrollView = layoutFactory.createScrollView(this);
		scrollView.addView(contentLayout);
	    rootLayout.addView(scrollView);
	    
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
	    	ImageView logo = new ImageView(this);
			logo.setImageDrawable(getResources().getDrawable(R.drawable.logo_top));
			contentLayout.addView(logo);
	    }

	    // target
	    readerNames = new String[] {
	    		"default",
	    		"Kindle",
	    		"Kindle DX",
	    		"Kindle Fire",
	    		"Apple iPad",
	    		"Galaxy",
	    		"Sony",
	    		"Sony 300",
	    		"Sony 900",
	    		"MS Reader",
	    		"Mobipocket",
	    		"Hanlin V3",
	    		"Hanlin V5",
	    		"Cybook 3",
	    		"Cybook Opus",
	    		"iLiad",
	    		"IrexDR1000",
	    		"IrexDR800",
	    		"jetBook",
	    		"Kobo",
	    		"Nook",
	    		"Nook color",
	    		"Bambook",	    		
	    		"Tablet",
	    		"Generic e-ink",
	    		"Generic e-ink, large",
	    		"Pocketbook 900",
	    };
	    // Must keep the same length and order as readerNames, because the spinner listener looks
	    // the code up by position; codes don't follow positions, e.g. position 3, Kindle Fire,
	    // maps to 23.
	    readerValues = new int[] {
	    		0, // default
	    		1, // Kindle
	    		2, // Kindle DX
	    		23, // Kindle Fire
	    		16, // Apple iPad
	    		27, // Galaxy
	    		3, // Sony
	    		4, // Sony 300
	    		5, // Sony 900
	    		6, // MS Reader
	    		7, // Mobipocket
	    		8, // Hanlin V3
	    		9, // Hanlin V5
	    		10, // Cybook 3
	    		11, // Cybook Opus
	    		12, // iLiad
	    		13, // IrexDR1000
	    		17, // IrexDR800
	    		14, // jetBook
	    		18, // Kobo
	    		15, // Nook
	    		19, // Nook color
	    		22, // Bambook
	    		20, // Tablet
	    		24, // Generic e-ink
	    		25, // Generic e-ink, large
	    		26, // Pocketbook 900
	    };
	    
	    fb2ReaderNames = new String[] {
	    		"default",
	    		"Hanlin V3",
	    		"Hanlin V5",
	    };
	    fb2ReaderValues = new int[] {
	    		0, // default
	    		8, // Hanlin V3
	    		9, // Hanlin V5
	    };
	    
	    litReaderNames = new String[] { "MS Reader" };
	    litReaderValues = new int[] { 6, };
	    
	    lrfReaderNames = new String[] { "default", "Sony", "Sony 300", "Sony 900" };
	    lrfReaderValues = new int[] { 0, 3, 4, 5 };
	    
	    mobiReaderNames = new String[] { "default", "Kindle", "Kindle DX", "Kindle Fire", "Hanlin V3", "Hanlin V5" };
	    mobiReaderValues = new int[] { 0, 1, 2, 23, 8, 9 };
	    
	    azw3ReaderNames = new String[] { "Kindle", "Kindle Fire" };
	    azw3ReaderValues = new int[] { 1, 23 };
	    
	    pdbReaderNames = new String[] { "default" };
	    pdbReaderValues = new int[] { 0 };
	    
	    // outputName picks the reader list. EPUB, PDF and any unlisted name get the full list, PDB
	    // and TCR get the one-entry default list, and the AZW3 list has no default entry, so its
	    // first choice is Kindle (1).
	    if(DataAll.getInstance().outputName.equals("convert-to-epub")){
	    	targetNames=readerNames;
    		targetValues=readerValues;
    	} else {
    		if(DataAll.getInstance().outputName.equals("convert-to-fb2")){
    			targetNames=fb2ReaderNames;
    			targetValues=fb2ReaderValues;
    		} else if(DataAll.getInstance().outputName.equals("convert-to-lit")){
    			targetNames=litReaderNames;
    			targetValues=litReaderValues;
    		} else if(DataAll.getInstance().outputName.equals("convert-to-lrf")){
    			targetNames=lrfReaderNames;
    			targetValues=lrfReaderValues;
    		} else if(DataAll.getInstance().outputName.equals("convert-to-mobi")){
    			targetNames=mobiReaderNames;
    			targetValues=mobiReaderValues;
    		} else if(DataAll.getInstance().outputName.equals("convert-to-pdb")){
    			targetNames=pdbReaderNames;
    			targetValues=pdbReaderValues;
    		} else if(DataAll.getInstance().outputName.equals("convert-to-azw3")){
    			targetNames=azw3ReaderNames;
    			targetValues=azw3ReaderValues;
    		} else if(DataAll.getInstance().outputName.equals("convert-to-pdf")){
    			targetNames=readerNames;
    			targetValues=readerValues;
    		} else if(DataAll.getInstance().outputName.equals("convert-to-tcr")){
    			targetNames=pdbReaderNames;
    			targetValues=pdbReaderValues;
    		} else {
		    	targetNames=readerNames;
	    		targetValues=readerValues;
    		}
	    	
    	}
	    
	    targetSpinner = new Spinner(this);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, targetNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        targetSpinner.setAdapter(spinnerArrayAdapter);
		targetSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	// position indexes the values array paired with the names given to this adapter,
		    	// so name and code stay in step.
		    	targetValue = targetValues[position];
		    }
		
		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    	
		    }
		});

	    contentLayout.addView(layoutFactory.createSectionTextView(this, "TARGET EBOOK READER"));
	    contentLayout.addView(targetSpinner);
	    
	    // Starts at the first entry and sets targetValue directly rather than waiting for the
	    // listener; the loop near the end moves both to the stored code when the list holds it.
	    targetSpinner.setSelection(0);
	    targetValue=targetValues[0];		

        contentLayout.addView(layoutFactory.createSpacerTextView(this));
        
	    contentLayout.addView(layoutFactory.createSectionTextView(this, "INFORMATION"));
	    
        contentLayout.addView(layoutFactory.createTextView(this, "Change ebook title"));
        titleInput = layoutFactory.createEditText(this, DataAll.getInstance().conversionOptions.bookTitle);
        contentLayout.addView(titleInput);
        contentLayout.addView(layoutFactory.createTextView(this, "Change ebook author"));
        authorInput = layoutFactory.createEditText(this, DataAll.getInstance().conversionOptions.bookAuthor);
        contentLayout.addView(authorInput);
        contentLayout.addView(layoutFactory.createTextView(this, "Add border (in cm)"));
        borderInput = layoutFactory.createNumberEditText(this, DataAll.getInstance().conversionOptions.borderValue, 100);
        contentLayout.addView(borderInput);
        
        encodingSpinner = new Spinner(this);
        encodingNames = new String[] {
        		"auto detect",
        		"UTF8", 
        		"ISO8859_1 (Latin Alphabet No. 1)", 
        		"Cp1252 (Windows Latin-1)",
        		"ISO8859_2 (Latin Alphabet No. 2)",
        		"ISO8859_4 (Latin Alphabet No. 4)",
        		"ISO8859_5 (Latin/Cyrillic Alphabet)",
        		"ISO8859_7 (Latin/Greek Alphabet)",
        		"ISO8859_9 (Latin Alphabet No. 9)",
        		"ISO8859_13 (Latin Alphabet No. 13)",
        		"ISO8859_15 (Latin Alphabet No. 15)",
        		"ASCII",
        		"Cp1250 (Windows Eastern European)",
        		"Cp1251 (Windows Cyrillic)",
        		"Cp1253 (Windows Greek)",
        		"Cp1254 (Windows Turkish)",
        		"Cp1257 (Windows Baltic)",
        		"KOI8_R (Russian)",
        		"UTF-16",
        		"EUC_JP (Japanese)",
        		"SJIS (Shift-JIS, Japanese)",
        		"ISO2022JP (ISO 2022, Japanese)",
        		"GBK (Simplified Chinese)",
        		"ISCII91 (encoding of Indic scripts)",
        		"Big5 (Traditional Chinese)",
        		"TIS620 (Thai)",
        		"GBK (Simplified Chinese)",
        		"ISO-2022-KR (Korean)",
        };
        // Parallel to encodingNames by position, like readerValues; e.g. position 1, UTF8, maps to
        // 17 and position 3, Cp1252, to 4.
        encodingValues = new int[] {
        		0, // auto detect //
        		17, // UTF8 //
        		8, // ISO8859_1 (Latin Alphabet No. 1) //
        		4, // Cp1252 (Windows Latin-1) //
        		9, // ISO8859_2 (Latin Alphabet No. 2) //
        		10, // ISO8859_4 (Latin Alphabet No. 4) //
        		11, // ISO8859_5 (Latin/Cyrillic Alphabet) //
        		12, // ISO8859_7 (Latin/Greek Alphabet) //
        		13, // ISO8859_9 (Latin Alphabet No. 9) //
        		14, // ISO8859_13 (Latin Alphabet No. 13) //
        		15, // ISO8859_15 (Latin Alphabet No. 15) //
        		1, // ASCII //
        		2, // Cp1250 (Windows Eastern European) //
        		3, // Cp1251 (Windows Cyrillic) //
        		5, // Cp1253 (Windows Greek) //
        		6, // Cp1254 (Windows Turkish) //
        		7, // Cp1257 (Windows Baltic) //
        		16, // KOI8_R (Russian) //
        		18, // UTF-16 //
        		19, // EUC_JP (Japanese) //
        		20, // SJIS (Shift-JIS, Japanese) //
        		21, // ISO2022JP (ISO 2022, Japanese) //
        		22, // GBK (Simplified Chinese) //
        		23, // ISCII91 (encoding of Indic scripts) //
        		24, // Big5 (Traditional Chinese) //
        		25, // TIS620 (Thai) //
        		26, // GBK (Simplified Chinese) //
        		27, // ISO-2022-KR (Korean) // 
        };
        spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, encodingNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        encodingSpinner.setAdapter(spinnerArrayAdapter);
        encodingSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	// Same position-to-code lookup as the target spinner.
		    	encodingValue = encodingValues[position];
		    }
		
		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    	
		    }
		});
	    
        contentLayout.addView(layoutFactory.createSpacerTextView(this));
        contentLayout.addView(layoutFactory.createSectionTextView(this, "CHANGE INPUT ENCODING"));
	    contentLayout.addView(encodingSpinner);
	    
	    // Defaults to auto detect, code 0, until the stored encoding is looked up below.
	    encodingSpinner.setSelection(0);
	    encodingValue=encodingValues[0];
	    
	    contentLayout.addView(layoutFactory.createSpacerTextView(this));
        contentLayout.addView(layoutFactory.createSectionTextView(this, "OUTPUT"));
        // Created unchecked; its real state comes from the stored asciiOutput just before
        // setContentView.
        asciiOutputBox = layoutFactory.createCheckBox(this, "ASCII output:", false);
        contentLayout.addView(asciiOutputBox);
		
		contentLayout.addView(layoutFactory.createSpacerTextView(this));

		RelativeLayout buttonLayout = layoutFactory.createRelativeLayout(this);
	    Button saveButton = layoutFactory.createRelativeButton(this);
	    saveButton.setText("Save");
	    // Saves without comparing and closes with finish, which doesn't go through onBackPressed,
	    // so no save dialog appears.
	    saveButton.setOnClickListener(new OnClickListener() {
	        public void onClick(View v) {
	        	saveSettings();
    			releaseViews();
    			finish();
	        }
	    });
		// The cast relies on createRelativeButton giving the button RelativeLayout params;
		// CENTER_HORIZONTAL then centres it in buttonLayout.
		RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams)saveButton.getLayoutParams();
		buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		saveButton.setLayoutParams(buttonLayoutParams);
		buttonLayout.addView(saveButton);
	    contentLayout.addView(buttonLayout);
	    
	    // Selects the stored target code if the current list holds it. If not, e.g. a stored 27
	    // (Galaxy) while the FB2 list is shown, the first entry stays selected and targetValue
	    // keeps its code, so a back press reports a change and offers to save it.
	    for(int i=0; i<targetValues.length; i++){
	    	if(targetValues[i] == DataAll.getInstance().conversionOptions.targetValue){
	    		targetValue=targetValues[i];
	    		targetSpinner.setSelection(i);
	    		break;
	    	}
	    }
	    
	    // Same lookup for the stored encoding; a code not in encodingValues leaves auto detect
	    // selected.
	    for(int i=0; i<encodingValues.length; i++){
	    	if(encodingValues[i] == DataAll.getInstance().conversionOptions.encodingValue){
	    		encodingValue=encodingValues[i];
	    		encodingSpinner.setSelection(i);
	    		break;
	    	}
	    }
	    
	    // Only the exact string "false" leaves the box unchecked.
	    if(DataAll.getInstance().conversionOptions.asciiOutput.equals("false"))
	    	asciiOutputBox.setChecked(false);
	    else
	    	asciiOutputBox.setChecked(true);
	    
	    setContentView(rootLayout);		
	}
	
}
