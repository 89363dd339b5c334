package com.seldetra.ebookconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.apache.commons.httpclient.HttpClient;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;

public class viewExportWebDAV extends Activity {

	// Global preference store
	PreferenceStore prefs;

	// Objects
	Thread uploadThread;
	Exception lastError;

	// Shared objects
	ViewFactory layouts = new ViewFactory();
	FileBrowser fileBrowser = new FileBrowser();

	// We need to keep track of errors
	String errorMessage = "";

	// Other globals
	String filePath = "";
	String fileName = "";
	String serverUrl = "";
	boolean uploading = false;
	boolean idle = true;
	String statusText = "";

	// Layouts
	LinearLayout rootLayout;
	LinearLayout outerLayout;
	RelativeLayout buttonRow;
	RelativeLayout cancelButtonRow;
	ScrollView scrollView;
	LinearLayout formLayout;
	LinearLayout statusLayout;

	// Header text display
	TextView progressText;

	// Input fields
	EditText urlInput;
	EditText usernameInput;
	EditText passwordInput;
	CheckBox overwriteCheckBox;
	CheckBox rememberCheckBox;

	// Cancel button display
	Button cancelButton;

	// HTTP client used for the upload
	HttpClient httpClient;

	// PUT method for uploading
	PutMethod putMethod;

	// Saves preferences from the fields in the view to PreferenceStore, or resets them when they should not be remembered
	public final void saveSettings() {
		if (rememberCheckBox.isChecked()) {
			prefs.putString("webdav_serveraddress", urlInput.getText().toString());
			prefs.putString("webdav_serverusername", usernameInput.getText().toString());
			prefs.putString("webdav_serverpassword", passwordInput.getText().toString());
			prefs.putBoolean("webdav_overwritefile", overwriteCheckBox.isChecked());
			prefs.putBoolean("webdav_savelogin", rememberCheckBox.isChecked());
		} else {
			prefs.putString("webdav_serveraddress", "http://");
			prefs.putString("webdav_serverusername", "");
			prefs.putString("webdav_serverpassword", "");
			prefs.putBoolean("webdav_overwritefile", false);
			prefs.putBoolean("webdav_savelogin", false);
		}
	}

	// Whenever we need to bail out of an upload in an orderly fashion we can call this function
	public final void abortUpload(final String message) {

		errorMessage = message;
		uploading = false;

		try {
			putMethod.releaseConnection();
		} catch (Exception e) {
		}
		try {
			putMethod.abort();
		} catch (Exception e) {
		}
		try {
			httpClient = null;
		} catch (Exception e) {
		}

		showStatus(message);

		// Let the UI react to the abort on the UI thread
		runOnUiThread(new WebDavErrorRunnable(this));

		// Short pause after posting to the UI thread
		try {
			Thread.sleep(100);
		} catch (final Exception e) {
		}
	}

	// Handle the back button pressed
	public final void handleBack() {

		// Check if uploading or not
		if (uploading) {
			new AlertDialog.Builder(this).setTitle("Choice").setMessage("Are you sure you want to cancel the upload?")
					.setPositiveButton("Yes", new WebDavCancelListener(this)).setNegativeButton("No", new WebDavNoopListener(this)).setCancelable(true)
					.create().show();
		} else {
			idle = true;
			try {
				rootLayout.removeView(statusLayout);
			} catch (Exception e) {
			}
			try {
				rootLayout.addView(formLayout);
			} catch (Exception e) {
			}
		}
	}

	// This will post to the more global status area in the view and lock the thread until it completed
	public final void showStatus(String message) {
		statusText = message;
		this.runOnUiThread(new WebDavAddViewTask(this));
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}
	}

	// Start uploading to WebDAV in a new thread
	public final void startUpload() {

		// Display the status view
		try {
			statusLayout.removeAllViews();
		} catch (Exception e) {
		}
		try {
			statusLayout.addView(cancelButtonRow);
		} catch (Exception e) {
		}
		// Enable the cancel button
		try {
			cancelButton.setText("Cancel");
		} catch (Exception e) {
		}

		// Now we are uploading
		uploading = true;

		// Grab URL and check it ends with a / or add it
		serverUrl = urlInput.getText().toString();
		if (!serverUrl.endsWith("/")) {
			serverUrl = serverUrl + "/";
		}

		// Create thread and start
		uploadThread = new Thread(new WebDavUploadTask(this));
		uploadThread.start();
	}

	@Override
	public void onBackPressed() {
		if (idle) {
			saveSettings();
			finish();
		} else {
			this.handleBack();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.setTheme(android.R.style.Theme);
		}
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// Load preference store
		prefs = new PreferenceStore(this);

		// Read the file path and derive the file name
		filePath = getIntent().getExtras().getString("_upload_file_url");
		fileName = FileUtils.getFileName(filePath);

		// Set root layout
		rootLayout = layouts.createVerticalLinearLayout(this);
		int padding = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			padding = 10;
		}
		rootLayout.setPadding(10, padding, 10, 0);
		formLayout = layouts.createVerticalLinearLayout(this);
		statusLayout = layouts.createVerticalLinearLayout(this);
		outerLayout = layouts.createVerticalLinearLayout(this);
		scrollView = layouts.createScrollView(this);
		progressText = layouts.createHeaderTextView(this, "0%");

		scrollView.addView(rootLayout);
		outerLayout.addView(scrollView);

		// Add logo to layout
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ImageView logoView = new ImageView(this);
			logoView.setImageDrawable(getResources().getDrawable(R.drawable.logo_top));
			rootLayout.addView(logoView);
		}

		// Show form
		formLayout.addView(layouts.createSectionTextView(this, "WebDAV server address"));
		formLayout.addView(layouts.createTextView(this, "For example http://domain.com/some/folder/"));
		urlInput = layouts.createEditText(this, prefs.getString("webdav_serveraddress", "http://"));
		formLayout.addView(urlInput);
		formLayout.addView(layouts.createSpacerTextView(this));
		formLayout.addView(layouts.createSectionTextView(this, "Username"));
		usernameInput = layouts.createEditText(this, prefs.getString("webdav_serverusername", ""));
		formLayout.addView(usernameInput);
		formLayout.addView(layouts.createSpacerTextView(this));
		formLayout.addView(layouts.createSectionTextView(this, "Password"));
		passwordInput = layouts.createEditText(this, prefs.getString("webdav_serverpassword", ""));
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		formLayout.addView(passwordInput);
		formLayout.addView(layouts.createSpacerTextView(this));
		overwriteCheckBox = layouts.createCheckBox(this, "Overwrite if file exists on server", prefs.getBoolean("webdav_overwritefile"));
		formLayout.addView(overwriteCheckBox);
		rememberCheckBox = layouts.createCheckBox(this, "Remember login details", prefs.getBoolean("webdav_savelogin"));
		formLayout.addView(rememberCheckBox);
		formLayout.addView(layouts.createSpacerTextView(this));

		// Add upload button row
		buttonRow = layouts.createRelativeLayout(this);
		Button uploadButton = layouts.createRelativeButton(this);
		uploadButton.setText("Upload");
		uploadButton.setOnClickListener(new WebDavViewSwitchListener(this));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) uploadButton.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		uploadButton.setLayoutParams(layoutParams);
		buttonRow.addView(uploadButton);
		formLayout.addView(buttonRow);

		// Add content to root layout
		rootLayout.addView(formLayout);

		// Create cancel button row
		cancelButtonRow = layouts.createRelativeLayout(this);
		cancelButton = layouts.createRelativeButton(this);
		cancelButton.setText("Cancel");
		cancelButton.setOnClickListener(new WebDavCancelButtonListener(this));
		RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
		cancelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		cancelButton.setLayoutParams(cancelParams);
		cancelButtonRow.addView(cancelButton);

		setContentView(outerLayout);
	}
}
