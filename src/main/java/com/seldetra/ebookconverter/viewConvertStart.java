/*
 * Runs the conversion progress screen. onCreate builds a scrolling header, a content area that
 * starts as "Loading...", a spinner and a Cancel button, then starts a worker thread running
 * DownloadLocationsRunnable and posts a "Starting" notification. The public status, error,
 * progress and notification methods can be called from any thread: each stores its text in a field
 * and posts a Runnable through runOnUiThread, since views may only be changed on the UI thread.
 * Back and Cancel both lead to confirmCancel, which closes at once when canFinish is true and
 * otherwise asks first. The remaining helpers build the output path and parameter maps from the
 * shared DataAll instance.
 */
package com.seldetra.ebookconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class viewConvertStart extends Activity {
	Thread worker;
	
	PreferenceStore prefs;
	
	String statusText = "";
	String sourceName = "";
	
	String errorText = "";
	String fatalErrorText = "";
	String outputInfo = "";
	String extraInfo = "";
	String errorInfo = "";

	ViewFactory layoutFactory = new ViewFactory();
	FileBrowser fileBrowser = new FileBrowser();
	
	long startTime = 0;
	long lastUpdateTime = 0;
	long elapsedTime = 0;
	
	LinearLayout outerLayout, headerLayout;
	LinearLayout contentLayout, detailLayout;
	LinearLayout buttonLayout;

	TextView percentView, percentDetailView;
	
	ProgressBar progressBar;
	
	String pendingText = "";
	String nameText = "";
	String stepText = "";
	
	ScrollView scrollView;
	FrameLayout frameLayout;
	Button cancelButton;
	boolean running = true;
	HttpClient httpClient = new DefaultHttpClient();
	Exception lastError = null;
	
	MultipartUploader uploader;
	
	JSONObject locations;
	
	/**
	 * Read by confirmCancel: while false, leaving asks for confirmation; once true, the screen
	 * releases its views and closes without asking.
	 */
	boolean canFinish = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			setTheme(android.R.style.Theme);
		
		super.onCreate(savedInstanceState);
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// some other preferences set....
		prefs = new PreferenceStore(this);
		
		headerLayout = layoutFactory.createVerticalLinearLayout(this); 
		// Honeycomb and later get top padding and a bordered content area, while older versions
		// show the logo image at the top instead.
		headerLayout.setPadding(10, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 10 : 0, 10, 0);
		
		outerLayout = layoutFactory.createVerticalLinearLayout(this);
		scrollView = layoutFactory.createScrollView(this);
			scrollView.addView(headerLayout);
			outerLayout.addView(scrollView);		
		
		// the overlay layout
		contentLayout = layoutFactory.createVerticalLinearLayout(this); 
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				contentLayout.setBackgroundResource(R.drawable.border_all);
		
		progressBar = new ProgressBar(this);
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ImageView logoView = new ImageView(this); 
				logoView.setImageDrawable(this.getResources().getDrawable(R.drawable.logo_top));
			headerLayout.addView(logoView);
		}
		
		headerLayout.addView(layoutFactory.createHeaderTextView(this, "CONVERTING TO " + DataAll.getInstance().sourceTitle));
		
		percentView = layoutFactory.createTextView(this, "0%");
		percentDetailView = layoutFactory.createTextView(this, "0%");
		
		contentLayout.addView(layoutFactory.createTextView(this, "Loading..."));
		
		headerLayout.addView(layoutFactory.createSpacerTextView(this));
		headerLayout.addView(contentLayout);
		headerLayout.addView(layoutFactory.createSpacerTextView(this));
		
		// adds the text...
		TextView txt2 = new TextView(this);
			txt2.setText("You can continue using your device. When the conversion is done you will be notified.");
			txt2.setGravity(Gravity.CENTER);
		headerLayout.addView(txt2);
		
		headerLayout.addView(layoutFactory.createSpacerTextView(this));
		
		// buttons..
		RelativeLayout rel = layoutFactory.createRelativeLayout(this);
		// The spinner has no alignment rule, so it sits at the left of the row, and the rule on
		// Cancel pushes it to the right.
		rel.addView(progressBar);
		
		cancelButton = layoutFactory.createRelativeButton(this);
			cancelButton.setText("Cancel");
			cancelButton.setOnClickListener(new ConfirmCancelClickListener(this));
		RelativeLayout.LayoutParams lP2 = (RelativeLayout.LayoutParams)cancelButton.getLayoutParams();
			lP2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		cancelButton.setLayoutParams(lP2);
		
		rel.addView(cancelButton);
			
		headerLayout.addView(rel);
		setContentView(outerLayout); 
		
		// start the convert thread
		worker = new Thread(new DownloadLocationsRunnable(this));
		// The thread starts only after setContentView, so the layout already exists when any
		// update it posts to the UI thread runs.
		worker.start();
		
		// notify the user...
		DataAll.getInstance().appActions.showNotification(this, "Starting", "Starting...", false);
	}
	
	/********************************************************************* EXTERNAL VIEW ACTIONS ****************************************************************/
	/**
	 * shows the converter finished screen...
	 */
	public final void showFinished() {
		// Switching screens must happen on the UI thread, so this only posts the work and returns
		// at once.
		runOnUiThread(new OpenDoneScreenRunnable(this));
	}
	
	/**
	 * set status
	 */
	public final void setStatus(String msg)
	{
		// The same field is reused on every call, and the posted Runnable reads it when it runs.
		// The 200 ms sleep blocks the calling thread so the Runnable can read this message before
		// a following call replaces it. If called on the UI thread, the sleep would freeze the
		// screen for that time.
		statusText = msg;
		
		runOnUiThread(new AddStatusLineRunnable(this));
		
		// sleep for 200ms to be sure...
		try { Thread.sleep(200); } catch (Exception e) {}
	}
	
	/**
	 * shows msg in an error dialog
	 */
	public final void showError(String msg) {
		// errorText is shared in the same way as statusText, but with no pause, so two quick calls
		// can both show the second message.
		errorText = msg;
		
		runOnUiThread(new ShowErrorRunnable(this));
	}
	
	public final void hideProgress() {
		runOnUiThread(new HideProgressRunnable(this));
	}
	
	/**
	 * switches the notification to the error state
	 */
	public final void showErrorNotification() {
		runOnUiThread(new ShowErrorStatusRunnable(this));
	}
	
	/**
	 * shows msg in an error dialog that only its OK button closes
	 */
	public final void showFatalError(String msg) {
		// A separate field keeps a fatal message from overwriting an ordinary error that is
		// waiting to be shown.
		fatalErrorText = msg;
		
		runOnUiThread(new ShowErrorDialogRunnable(this));
	}
	
	// switches the notification to the uploading state.
	public final void showUploadingNotification() {
		runOnUiThread(new ShowUploadingStatusRunnable(this));
	}
	
	public final void updateProgress() {
		runOnUiThread(new NoOpRunnable(this));
	}
	
	/**
	 * prevent the user from leaving the activity on accidental key presses
	 */
	@Override
	public void onBackPressed() {
		// Back never leaves directly; it goes through confirmCancel like the Cancel button.
		confirmCancel();
	}
	
	/**
	 * confirm cancellation screen...
	 */
	public final void confirmCancel() {
		// The cleanup matches the done screen: each step has its own try, so null fields are
		// skipped, and finish runs only after everything is detached.
		if(canFinish) {
			// if it's done, clear the notification and close the activity.
			DataAll.getInstance().appActions.clearNotification(this);
			
			// unload any views in their own containers
			try { prefs = null; } catch (Exception e) {}
			try { fileBrowser = null; } catch (Exception e) {}
			try { layoutFactory = null; } catch (Exception e) {}
			
			try { scrollView.removeAllViews(); } catch (Exception e) {}
			try { frameLayout.removeAllViews(); } catch (Exception e) {}
			try { detailLayout.removeAllViews(); } catch (Exception e) {}
			try { buttonLayout.removeAllViews(); } catch (Exception e) {}
			try { outerLayout.removeAllViews(); } catch (Exception e) {}
			try { frameLayout.removeAllViews(); } catch (Exception e) {}
			try { headerLayout.removeAllViews(); } catch (Exception e) {}
			
			// try to really release it...
			System.gc();
			
			finish();
			// Returning here keeps the confirmation dialog from being shown once the activity is
			// closing.
			return;
		}
		
		// setCancelable(false) means Back or a tap outside cannot dismiss the dialog; only Yes,
		// which runs CancelConvertClickListener, or No closes it.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
			.setTitle("Choice")
		    .setMessage("Are you sure you want to cancel?")
		    .setPositiveButton("Yes", new CancelConvertClickListener(this))
		    .setNegativeButton("No", new NoOpConvertDialogListener(this))
		    .setCancelable(false)
		    .create();
		alertDialog.show();
	}
	
	//
	// picks a destination path that does not exist yet
	//
	public static void chooseDestFile(String ext) {
		// Keeps the folder and base name of the current outputFilePath, appends ext, and adds _1,
		// _2 and so on until the path does not exist. ext is joined as given, so it must carry its
		// own dot. Each candidate is rebuilt from the unchanged outputFilePath, so suffixes
		// replace each other rather than stack: if book.epub and book_1.epub exist, the result is
		// book_2.epub. The loop has no upper bound.
		String outputFile = FileUtils.getParentPath(DataAll.getInstance().outputFilePath) + "/" + AppUtils.stripExtension(FileUtils.getFileName(DataAll.getInstance().outputFilePath)) + ext;
		int i = 1;
		while(FileUtils.fileExists(outputFile)) {
			outputFile = FileUtils.getParentPath(DataAll.getInstance().outputFilePath) + "/" + AppUtils.stripExtension(FileUtils.getFileName(DataAll.getInstance().outputFilePath)) + "_" + i + ext;
			i++;
		}
		DataAll.getInstance().outputFilePath = outputFile;
		
		// remove extra "/" from file...
		if(DataAll.getInstance().outputFilePath.startsWith("//"))
			DataAll.getInstance().outputFilePath = DataAll.getInstance().outputFilePath.substring(1);
	}
	
	//
	// collects app and file info
	//
	public final HashMap<String,String> collectDeviceInfo(viewConvertStart main) {
		// Every value is stored as a String; String.valueOf turns a null into "null" rather than
		// failing. prefs must be non-null here, since getString and getInt are called on it
		// directly.
		HashMap<String,String> conv_done_args = new HashMap<String,String>();

		// set the values...
		conv_done_args.put("val_platform", main.getResources().getString(R.string.platform));
		conv_done_args.put("val_appnameshort", main.getResources().getString(R.string.app_name_short));
		conv_done_args.put("val_appname", main.getResources().getString(R.string.app_name));
		conv_done_args.put("packagename", main.getApplicationContext().getPackageName());
		conv_done_args.put("val_unique_id", main.getResources().getString(R.string.normal_unique));
		
		// Each version lookup has its own try, so a failed lookup leaves that key out of the map
		// instead of aborting the method.
		try { conv_done_args.put("versionname", String.valueOf(main.getPackageManager().getPackageInfo(getPackageName(), 0).versionName)); } catch (Exception e) {}
		try { conv_done_args.put("versioncode", String.valueOf(main.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)); } catch (Exception e) {}
		conv_done_args.put("unique_id", AppUtils.getDeviceId(main));
		conv_done_args.put("gen_unique_id", prefs.getString("unique_id_gen", "empty"));
		conv_done_args.put("conv_done", String.valueOf(prefs.getInt("conv_done_2", 0)));
		
		// getInstallerPackageName can return null, which is stored as the text "null".
		String installerPackageName = main.getPackageManager().getInstallerPackageName(main.getPackageName());
		conv_done_args.put("installerpackagename", String.valueOf(installerPackageName));
		
		conv_done_args.put("source_file_size", String.valueOf(FileUtils.getFileLength(DataAll.getInstance().inputFilePath)));
		conv_done_args.put("source_file_name", String.valueOf(FileUtils.getPathTail(DataAll.getInstance().inputFilePath)));
		conv_done_args.put("dest_file_name", String.valueOf(FileUtils.getPathTail(DataAll.getInstance().outputFilePath)));
		conv_done_args.put("dest_file_ext", String.valueOf(DataAll.getInstance().outputExtension));
		conv_done_args.put("dest_file_type", String.valueOf(DataAll.getInstance().outputName));
		conv_done_args.put("dest_file_start_type", String.valueOf(DataAll.getInstance().sourceName));
		
		// Holds the CRC of the classes.dex entry inside the app's own package file; if opening the
		// file or finding the entry fails, it stays "0".
		String crc = "0";
		try {
			String codePath = main.getPackageCodePath();
			ZipFile zf = new ZipFile(codePath);
			ZipEntry ze = zf.getEntry("classes.dex");
			crc = String.valueOf(ze.getCrc());
		} catch (Exception e) {}
		
		String sig_l = "0";
		String sig_v = "0";
		try {
			// sig_l is set before sigs[0] is read, so an empty signature array stores the count
			// "0" and leaves sig_v as "0"; toCharsString gives the first signature as hex
			// characters.
			Signature[] sigs = getPackageManager().getPackageInfo(main.getPackageName(), PackageManager.GET_SIGNATURES).signatures;

			sig_l = String.valueOf(sigs.length);
			sig_v = sigs[0].toCharsString();
		} catch (Exception e) {}

		conv_done_args.put("unique_crc", crc);
		conv_done_args.put("unique_sigs_length", sig_l);
		conv_done_args.put("unique_sigs", sig_v);
	
		
		//
		// check for a smali hook
		//
		String smaliHook = "0";
		// Class.forName looks up a top-level class named "smaliHook"; the flag becomes "1" only if
		// that class loads, and any failure keeps "0".
		try {
			Class.forName("smaliHook");
			smaliHook = "1";
		} catch (Exception e) {}
		conv_done_args.put("smalihook", smaliHook);

		return conv_done_args;
	}
	
	//
	// conversion parameters for the selected file type
	//
	public static HashMap<String,String> buildConversionParams() {
		// Always puts the four common keys, then adds settings for one source type chosen by a
		// case-sensitive match on sourceName; any other value returns only the common keys. A null
		// sourceName throws at the first equals.
		HashMap<String,String> conv_args = new HashMap<String,String>();
		conv_args.put("file_start_type", DataAll.getInstance().sourceName);
		conv_args.put("file_type", DataAll.getInstance().outputName);
		conv_args.put("file_ext", DataAll.getInstance().outputExtension);
		conv_args.put("file_name", FileUtils.getFileName(DataAll.getInstance().inputFilePath));
		
		if(DataAll.getInstance().sourceName.equals("audio")) {
			conv_args.put("dest_set_bitrate", String.valueOf(DataAll.getInstance().audioSettings.bitrate));
			conv_args.put("dest_set_frequency", String.valueOf(DataAll.getInstance().audioSettings.sampleRate));
			conv_args.put("dest_set_channels", String.valueOf(DataAll.getInstance().audioSettings.channels));
			conv_args.put("dest_set_normalize", String.valueOf(DataAll.getInstance().audioSettings.normalize));
			
			// Audio and video use the same trim key names, so the receiving side tells them apart
			// by file_start_type.
			conv_args.put("dest_set_trim_from", String.valueOf(DataAll.getInstance().audioSettings.trimFrom));
			conv_args.put("dest_set_trim_to", String.valueOf(DataAll.getInstance().audioSettings.trimTo));
		} else if(DataAll.getInstance().sourceName.equals("ebook")) {
			conv_args.put("dest_set_format", String.valueOf(DataAll.getInstance().conversionOptions.targetValue));
			conv_args.put("dest_set_title", String.valueOf(DataAll.getInstance().conversionOptions.bookTitle));
			conv_args.put("dest_set_author", String.valueOf(DataAll.getInstance().conversionOptions.bookAuthor));
			conv_args.put("dest_set_border", String.valueOf(DataAll.getInstance().conversionOptions.borderValue));
			conv_args.put("dest_set_asciiize", String.valueOf(DataAll.getInstance().conversionOptions.asciiOutput));
			conv_args.put("dest_set_inputencoding", String.valueOf(DataAll.getInstance().conversionOptions.encodingValue));
		} else if(DataAll.getInstance().sourceName.equals("image")) {
			conv_args.put("dest_set_quality", String.valueOf(DataAll.getInstance().imageSettings.quality));
			conv_args.put("dest_set_width", String.valueOf(DataAll.getInstance().imageSettings.width));
			conv_args.put("dest_set_height", String.valueOf(DataAll.getInstance().imageSettings.height));
			conv_args.put("dest_set_dpi", String.valueOf(DataAll.getInstance().imageSettings.dpi));
			conv_args.put("dest_set_color", String.valueOf(DataAll.getInstance().imageSettings.color));
			
			conv_args.put("dest_set_antialias", String.valueOf(DataAll.getInstance().imageSettings.antialias));
			conv_args.put("dest_set_despeckle", String.valueOf(DataAll.getInstance().imageSettings.despeckle));
			conv_args.put("dest_set_enhance", String.valueOf(DataAll.getInstance().imageSettings.enhance));
			conv_args.put("dest_set_equalize", String.valueOf(DataAll.getInstance().imageSettings.equalize));
			// dest_set_normalize is also used for audio, where it comes from audioSettings instead
			// of imageSettings.
			conv_args.put("dest_set_normalize", String.valueOf(DataAll.getInstance().imageSettings.normalize));
			conv_args.put("dest_set_sharpen", String.valueOf(DataAll.getInstance().imageSettings.sharpen));
		} else if(DataAll.getInstance().sourceName.equals("video")) {
			conv_args.put("dest_set_width", String.valueOf(DataAll.getInstance().videoSettings.width));
			conv_args.put("dest_set_height", String.valueOf(DataAll.getInstance().videoSettings.height));
			conv_args.put("dest_set_audioquality", String.valueOf(DataAll.getInstance().videoSettings.audioQuality));
			conv_args.put("dest_set_rate", String.valueOf(DataAll.getInstance().videoSettings.frameRate));
			conv_args.put("dest_set_target_fixed_format", String.valueOf(DataAll.getInstance().videoSettings.frameSize));
			conv_args.put("dest_set_video_codec", String.valueOf(DataAll.getInstance().videoSettings.codec));
			// Only the video bitrate gets a unit suffix: a value of 512 is sent as "512k", while
			// the audio bitrate is sent as a bare number.
			conv_args.put("dest_set_videobitrate", String.valueOf(DataAll.getInstance().videoSettings.videoBitrate) + "k");
			
			conv_args.put("dest_set_trim_from", String.valueOf(DataAll.getInstance().videoSettings.trimFrom));
			conv_args.put("dest_set_trim_to", String.valueOf(DataAll.getInstance().videoSettings.trimTo));
			conv_args.put("dest_set_dpg_version", String.valueOf(DataAll.getInstance().videoSettings.dpgVersion));
			conv_args.put("dest_set_rotate", String.valueOf(DataAll.getInstance().videoSettings.rotate));
			conv_args.put("dest_set_flip", String.valueOf(DataAll.getInstance().videoSettings.flip));
		}
		return conv_args;
	}
}
