/*
 * Uploads the file whose path arrives in the "_upload_file_url" intent extra to a Dropbox folder
 * through the Dropbox Android SDK. A form collects the server path and the overwrite and
 * remember-login options, which saveSettings stores through PreferenceStore. startLogin either
 * reuses stored access tokens and uploads at once or starts authentication, after which onResume
 * finishes the login and calls startUpload. startUpload swaps the form for the progress layout and
 * runs DropBoxUploadRunnable on a new thread, while showProgress and cancelUpload post their UI
 * changes through runOnUiThread. Back returns from the progress view to the form, asking first
 * during an upload, and from the form saves settings and finishes.
 */
package com.seldetra.ebookconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.DropboxAPI.UploadRequest;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session.AccessType;

public class viewExportDropBox extends Activity {
	ViewFactory layoutFactory = new ViewFactory();
	
	FileBrowser fileBrowser = new FileBrowser();
	PreferenceStore preferences;
	
	LinearLayout rootLayout, contentLayout;
	ScrollView scrollView;
	EditText serverPathInput;
	CheckBox overwriteCheckBox, rememberLoginCheckBox;
    String statusMessage = "";
    
    
    String filePath = "";
    String fileName = "";
    /**
     * Set true by startUpload and false by cancelUpload; while true, back asks whether to cancel
     * instead of showing the form.
     */
    boolean uploading = false;
    Thread uploadThread;
    Exception lastError;
    
    UploadRequest uploadRequest;
    ProgressInputStream uploadStream;
    Button cancelButton;
    RelativeLayout uploadButtonLayout, cancelButtonLayout;
    
    /**
     * True while formLayout is the view in rootLayout; back then saves and finishes, otherwise it
     * returns to the form.
     */
    boolean showingForm = true;
    
    LinearLayout formLayout, progressLayout;
    TextView progressText;
    
    String progressMessage = "";
    /**
     * Server folder for the upload, set by startUpload from serverPathInput and always ending in
     * "/".
     */
    String remoteFolder = "";
    
    
    private static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
    private static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
    private static final AccessType ACCESS_TYPE = AccessType.DROPBOX;
    /**
     * Null until startLogin builds a session; onResume reads it.
     */
    DropboxAPI dropboxApi;
    
    
    
	@Override
	public void onBackPressed() {
		if (showingForm) {
			saveSettings();
			finish();
		} else {
			toggleFormView();
		}
	}
	
	/**
	 * With remember unchecked, the path and options reset to their defaults and both stored tokens
	 * are emptied, so the next login has to authenticate again.
	 */
	public final void saveSettings() {
		if (rememberLoginCheckBox.isChecked()) {
			preferences.putString("dropbox_serverpath", serverPathInput.getText().toString());
			preferences.putBoolean("dropbox_overwritefile", overwriteCheckBox.isChecked());
			preferences.putBoolean("dropbox_savelogin", rememberLoginCheckBox.isChecked());
		} else {
			preferences.putString("dropbox_serverpath", "/");
			preferences.putBoolean("dropbox_overwritefile", false);
			preferences.putBoolean("dropbox_savelogin", false);
			
			preferences.putString("dropbox_login_key", "");
			preferences.putString("dropbox_login_secret", "");
		}
	}
	
    /**
     * While uploading, asks first and leaves the answer to the two listeners; otherwise swaps
     * progressLayout back out for formLayout.
     */
    public final void toggleFormView() {
		if (uploading) {
			AlertDialog dialog = new AlertDialog.Builder(this)
            	.setTitle("Choice")
            	.setMessage("Are you sure you want to cancel the upload?")
            	.setPositiveButton("Yes", new CancelDropBoxUploadClickListener(this))
            	.setNegativeButton("No", new NoOpDropBoxClickListener(this))
            	.setCancelable(true)
            	.create();
				dialog.show();
		} else {
			showingForm = true;
			try { rootLayout.removeView(progressLayout); } catch (Exception e) { }
			try { rootLayout.addView(formLayout); } catch (Exception e) { }
		}
    }
    
    /**
     * Marks the upload stopped, aborts the request and closes the stream, each in its own try
     * since either may be null or already closed, then shows the message and posts
     * ShowDropBoxErrorRunnable. UI work goes through runOnUiThread, so this can be called from the
     * upload thread; the calling thread then sleeps 100 ms.
     */
    public final void cancelUpload(String message) {
    	statusMessage = message;
		uploading = false;
		try { uploadRequest.abort(); } catch (Exception e) { }
		try { uploadStream.close(); } catch (Exception e) { }
		showProgress(message);
		runOnUiThread(new ShowDropBoxErrorRunnable(this));
    	try { 
			Thread.sleep(100);
        } catch (Exception e) { }
    }
    
    /**
     * Stores the message in progressMessage and posts AddDropBoxProgressViewRunnable, built with
     * this activity, to the UI thread, then sleeps the calling thread 100 ms.
     */
    public final void showProgress(String message) {
		progressMessage = message;
		runOnUiThread(new AddDropBoxProgressViewRunnable(this));
		try { 
			Thread.sleep(100);
        } catch (Exception e) { }
	}
    
    /**
     * Stored tokens are used only when remember login is checked and both are non-empty; the
     * session is then built with them and the upload starts at once. Otherwise a new session
     * starts Dropbox authentication, and onResume picks up its result when the user comes back.
     */
    public final void startLogin() {
    	String loginKey = "";
    	String loginSecret = "";
    	if (rememberLoginCheckBox.isChecked()) {
    		loginKey = preferences.getString("dropbox_login_key", "");
    		loginSecret = preferences.getString("dropbox_login_secret", "");
    	}
		
		if (loginKey.equals("") || loginSecret.equals("")) {      
			AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
	        AndroidAuthSession session = new AndroidAuthSession(appKeys, ACCESS_TYPE);
	        this.dropboxApi = new DropboxAPI(session);    
			
			((AndroidAuthSession) dropboxApi.getSession()).startAuthentication(this);
		} else {
			 AccessTokenPair access = new AccessTokenPair(loginKey, loginSecret);
		     AppKeyPair appKeys = new AppKeyPair(APP_KEY, APP_SECRET);
		     AndroidAuthSession session = new AndroidAuthSession(appKeys, ACCESS_TYPE, access);
		     this.dropboxApi = new DropboxAPI(session);
			 
			 startUpload();
		}
	}
	
	// switches to the progress view and starts the upload thread
	private void startUpload() {
		showingForm = false;
		try { rootLayout.removeView(formLayout); } catch (Exception e) { }
		try { rootLayout.addView(progressLayout); } catch (Exception e) { }
		try { progressLayout.removeAllViews(); } catch (Exception e) { }
		try { progressLayout.addView(cancelButtonLayout); } catch (Exception e) { }
		try { cancelButton.setText("Cancel"); } catch (Exception e) { }
		uploading = true;
			
		remoteFolder = serverPathInput.getText().toString();
		// E.g. "/books" becomes "/books/", "/" is left alone and an empty path becomes "/".
		if (!remoteFolder.endsWith("/")) remoteFolder = remoteFolder + "/";
		
		// The runnable is given this activity and runs on its own thread, off the UI thread.
		uploadThread = new Thread(new DropBoxUploadRunnable(this));
		uploadThread.start();
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) setTheme(android.R.style.Theme);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		preferences = new PreferenceStore(this);
        
        filePath = getIntent().getExtras().getString("_upload_file_url");
		fileName = FileUtils.getFileName(filePath);
			
		// The outer container is contentLayout, holding scrollView, which holds rootLayout;
		// rootLayout carries either formLayout or progressLayout, swapped by startUpload and
		// toggleFormView.
		rootLayout = layoutFactory.createVerticalLinearLayout(this);	
		rootLayout.setPadding(10, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 10 : 0), 10, 0);
		
        formLayout = layoutFactory.createVerticalLinearLayout(this);
        progressLayout = layoutFactory.createVerticalLinearLayout(this);
	    contentLayout = layoutFactory.createVerticalLinearLayout(this);
		scrollView = layoutFactory.createScrollView(this);
        progressText = layoutFactory.createHeaderTextView(this, "0%");
		scrollView.addView(rootLayout);
	    contentLayout.addView(scrollView);
	    
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
	    	ImageView logoView = new ImageView(this);
	    	logoView.setImageDrawable(getResources().getDrawable(R.drawable.logo_top));
			rootLayout.addView(logoView);
	    }
		
	    formLayout.addView(layoutFactory.createSectionTextView(this, "Server path"));
        // Stored path, or "/" when none is stored.
        serverPathInput = layoutFactory.createEditText(this, preferences.getString("dropbox_serverpath", "/"));
        formLayout.addView(serverPathInput);
        formLayout.addView(layoutFactory.createSpacerTextView(this));
        overwriteCheckBox = layoutFactory.createCheckBox(this, "Overwrite if file exists on server", preferences.getBoolean("dropbox_overwritefile"));
        formLayout.addView(overwriteCheckBox);
        rememberLoginCheckBox = layoutFactory.createCheckBox(this, "Remember login details", preferences.getBoolean("dropbox_savelogin"));
        formLayout.addView(rememberLoginCheckBox);

		formLayout.addView(layoutFactory.createSpacerTextView(this));

		uploadButtonLayout = layoutFactory.createRelativeLayout(this);
	    Button uploadButton = layoutFactory.createRelativeButton(this);
	    uploadButton.setText("Upload");
	    uploadButton.setOnClickListener(new DropBoxExportClickListener(this));
		RelativeLayout.LayoutParams buttonLayoutParams = (RelativeLayout.LayoutParams)uploadButton.getLayoutParams();
		buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		uploadButton.setLayoutParams(buttonLayoutParams);
		uploadButtonLayout.addView(uploadButton);
	    formLayout.addView(uploadButtonLayout);
	    
	    rootLayout.addView(formLayout);
	    
	    // Built here but added to progressLayout only when startUpload switches views.
	    cancelButtonLayout = layoutFactory.createRelativeLayout(this);
	    cancelButton = layoutFactory.createRelativeButton(this);
	    cancelButton.setText("Cancel");
	    cancelButton.setOnClickListener(new DropBoxCancelButtonListener(this));
		RelativeLayout.LayoutParams cancelButtonLayoutParams = (RelativeLayout.LayoutParams)cancelButton.getLayoutParams();
		cancelButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		cancelButton.setLayoutParams(cancelButtonLayoutParams);
		cancelButtonLayout.addView(cancelButton);
		
	    setContentView(contentLayout);
	}
	
    /**
     * Runs on every resume, including the first, when dropboxApi is still null; the outer catch
     * then swallows the NullPointerException and nothing happens. After a successful
     * authentication it finishes the login, stores or clears the tokens and starts the upload.
     */
    @Override
	protected void onResume() {
        super.onResume();
        // completes a pending Dropbox authentication and starts the upload
        try {
        	boolean authenticated = ((AndroidAuthSession) dropboxApi.getSession()).authenticationSuccessful();
        	try {
        		if (authenticated) {
					((AndroidAuthSession) dropboxApi.getSession()).finishAuthentication();
				    
				    AccessTokenPair tokens = ((AndroidAuthSession) dropboxApi.getSession()).getAccessTokenPair();
				    
				    // Tokens are kept only with remember checked, the same rule saveSettings
				    // applies when leaving.
				    if (rememberLoginCheckBox.isChecked()) {
				    	preferences.putString("dropbox_login_key", tokens.key);
				    	preferences.putString("dropbox_login_secret", tokens.secret);
				    } else {
				    	preferences.putString("dropbox_login_key", "");
						preferences.putString("dropbox_login_secret", "");
				    }
				    	
				    startUpload();
		        }
        	} catch (IllegalStateException e) {
        		// Only an IllegalStateException gets this dialog; any other exception is swallowed
        		// by the outer catch.
        		AppUtils.showMessageDialog(this, "Error", "Error: the Dropbox login couldn't be finished. " + e.getMessage());
        	}
        } catch (Exception e) { }
        
    }
}
