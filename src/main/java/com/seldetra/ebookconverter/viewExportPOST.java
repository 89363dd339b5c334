/*
 * Collects an HTTP upload target in a scrolling form, runs the upload on a background thread, and
 * shows its status and result on the UI thread. The form takes a server URL, a POST field name,
 * optional basic access credentials and a copy-to-clipboard choice, all prefilled from
 * PreferenceStore. startUpload moves the cancel row into progressLayout and starts
 * PostUploadRunnable on a new thread. setStatus and showResult pass text through pendingStatus and
 * statusMessage to runnables posted with runOnUiThread. The uploading and finished flags steer
 * back and cancel, and saveSettings keeps or resets the stored form when the activity closes.
 */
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

import java.io.FileInputStream;
import java.net.HttpURLConnection;

public class viewExportPOST extends Activity {
    /**
     * rootLayout holds scrollView, which holds mainLayout; mainLayout gets the logo on older
     * releases and then formLayout, which toggleCancelDialog restores in place of progressLayout.
     */
    LinearLayout mainLayout,rootLayout;
    ViewFactory viewFactory = new ViewFactory();
    ScrollView scrollView;
    LinearLayout formLayout,progressLayout;
    /**
     * cancelButtonRow stays detached until startUpload puts it into progressLayout.
     */
    RelativeLayout uploadButtonRow,cancelButtonRow;
    Button cancelButton;

    /**
     * postFieldName is the EditText for the field name, not the name itself; its text defaults to
     * data.
     */
    EditText serverUrlField, usernameField, passwordField, postFieldName;
    CheckBox copyToClipboardCheck, rememberCheck;
    TextView statusText;
    Thread uploadThread;
    PreferenceStore settings;

    /**
     * showResult disconnects uploader when an upload ends, ignoring any exception from that call.
     */
    MultipartUploader uploader;
    FileInputStream fileStream;
    FileBrowser fileBrowser = new FileBrowser();

    Exception lastError;
    String statusMessage = "";
    String filePath = "";
    String fileName = "";
    /**
     * statusCode starts at HTTP_OK, 200, and responseText starts empty.
     */
    int statusCode = HttpURLConnection.HTTP_OK;
    boolean uploading = false;
    /**
     * finished starts true so back closes the activity at once; toggleCancelDialog sets it true
     * again when no upload is running.
     */
    boolean finished = true;
    /**
     * One shared slot read by PostExportAddViewRunnable; a newer setStatus call replaces text that
     * has not been shown yet.
     */
    String pendingStatus = "";
    String responseText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the new window, and the title
        // feature is requested before setContentView as the framework requires.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            this.setTheme(android.R.style.Theme);

        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        settings = new PreferenceStore(this);
        // Throws if the launching intent has no extras, so callers must supply the path under
        // _upload_file_url.
        filePath = getIntent().getExtras().getString("_upload_file_url");
        fileName = FileUtils.getFileName(filePath);

        mainLayout = viewFactory.createVerticalLinearLayout(this);
        // Top padding is 10 on Honeycomb and later and 0 before it, where the logo fills the top
        // instead.
        mainLayout.setPadding(10, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB?10:0), 10, 0);
        formLayout = viewFactory.createVerticalLinearLayout(this);
        progressLayout = viewFactory.createVerticalLinearLayout(this);
        rootLayout = viewFactory.createVerticalLinearLayout(this);
        scrollView = viewFactory.createScrollView(this);
        statusText = viewFactory.createHeaderTextView(this, "0%");
        LinearLayout curLayout;

        scrollView.addView(mainLayout);
        rootLayout.addView(scrollView);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            final ImageView logoView = new ImageView(this);
            logoView.setImageDrawable(getResources().getDrawable(R.drawable.logo_top));
            mainLayout.addView(logoView);
        }

        // curLayout is the same object as formLayout, so every view below goes into the form.
        curLayout = formLayout;

        curLayout.addView(viewFactory.createSectionTextView(this, "Server url"));
        curLayout.addView(viewFactory.createTextView(this, "For example http://www.domain.com/some/folder/file.php"));
        serverUrlField = viewFactory.createEditText(this, settings.getString("post_serverurl", "http://"));
        curLayout.addView(serverUrlField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        curLayout.addView(viewFactory.createSectionTextView(this, "Data POST field name"));
        curLayout.addView(viewFactory.createTextView(this, "This is the name of the POST array variable which you can use to read the file on your server."));
        postFieldName = viewFactory.createEditText(this, settings.getString("post_serverpostfield", "data"));
        curLayout.addView(postFieldName);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        curLayout.addView(viewFactory.createTextView(this, "If the page has basic access authorization for the http request you can fil it in here, otherwise leave the fields empty."));

        curLayout.addView(viewFactory.createSpacerTextView(this));

        curLayout.addView(viewFactory.createSectionTextView(this, "Username"));
        usernameField = viewFactory.createEditText(this, settings.getString("post_serverusername", ""));
        curLayout.addView(usernameField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        curLayout.addView(viewFactory.createSectionTextView(this, "Password"));
        passwordField = viewFactory.createEditText(this, settings.getString("post_serverpassword", ""));
        // Only the on-screen display is masked; getText still returns the typed password for
        // saving.
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        curLayout.addView(passwordField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        copyToClipboardCheck = viewFactory.createCheckBox(this, "Copy returned data to clipboard", settings.getBoolean("post_copytoclipboard"));
        curLayout.addView(copyToClipboardCheck);
        rememberCheck = viewFactory.createCheckBox(this, "Remember login details", settings.getBoolean("post_savelogin"));
        curLayout.addView(rememberCheck);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        uploadButtonRow = viewFactory.createRelativeLayout(this);
        final Button uploadButton = viewFactory.createRelativeButton(this);
        uploadButton.setText("Upload");
        // The upload and cancel listeners get this activity and work through its fields and
        // methods.
        uploadButton.setOnClickListener(new PostExportUploadClickListener(this));
        RelativeLayout.LayoutParams uploadButtonParams = (RelativeLayout.LayoutParams) uploadButton.getLayoutParams();
        uploadButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        uploadButton.setLayoutParams(uploadButtonParams);
        uploadButtonRow.addView(uploadButton);
        formLayout.addView(uploadButtonRow);

        // Only the form is attached now; progressLayout is not part of the screen at this point.
        mainLayout.addView(curLayout);

        cancelButtonRow = viewFactory.createRelativeLayout(this);
        cancelButton = viewFactory.createRelativeButton(this);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new PostExportCancelButtonListener(this));
        RelativeLayout.LayoutParams cancelBtnParam = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
        cancelBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cancelButton.setLayoutParams(cancelBtnParam);
        cancelButtonRow.addView(cancelButton);

        setContentView(rootLayout);
    }

    @Override
    public void onBackPressed() {
        // When an upload has not finished, back opens the cancel flow instead of leaving.
        if (finished) {
            saveSettings();
            finish();
        } else {
            toggleCancelDialog();
        }
    }

    /**
     * Posts PostExportAddViewRunnable, which gets this activity, then pauses the calling thread
     * 100 ms so updates are spaced apart.
     */
    public final void setStatus(String text) {
        pendingStatus = text;

        runOnUiThread(new PostExportAddViewRunnable(this));
        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }
    }

    public final void saveSettings() {
        if (rememberCheck.isChecked()) {
            settings.putString("post_serverurl", serverUrlField.getText().toString());
            settings.putString("post_serverpostfield", postFieldName.getText().toString());
            settings.putString("post_serverusername", usernameField.getText().toString());
            settings.putString("post_serverpassword", passwordField.getText().toString());
            settings.putBoolean("post_copytoclipboard", copyToClipboardCheck.isChecked());
            settings.putBoolean("post_savelogin", rememberCheck.isChecked());
        } else {
            settings.putString("post_serverurl", "http://");
            settings.putString("post_serverpostfield", "data");
            settings.putString("post_serverusername", "");
            settings.putString("post_serverpassword", "");
            settings.putBoolean("post_copytoclipboard", false);
            settings.putBoolean("post_savelogin", false);
        }
    }

    /**
     * Each view step is wrapped on its own so a failure does not block the upload. removeAllViews
     * first detaches cancelButtonRow from an earlier run, since adding a view that already has a
     * parent throws.
     */
    public final void startUpload() {
        try {
            progressLayout.removeAllViews();
        } catch (Exception ex) {
        }
        try {
            progressLayout.addView(cancelButtonRow);
        } catch (Exception ex) {
        }
        try {
            cancelButton.setText("Cancel");
        } catch (Exception ex) {
        }
        // uploading is set before the thread starts, so a cancel that comes right away shows the
        // confirmation dialog.
        uploading = true;
        uploadThread = new Thread(new PostUploadRunnable(this));
        uploadThread.start();
    }

    /**
     * While uploading, asks whether to cancel and passes Yes and No to their listeners. Otherwise
     * sets finished and shows formLayout again; if it is still attached, addView throws
     * IllegalStateException and the catch ignores it.
     */
    public final void toggleCancelDialog() {
        if (uploading) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Choice")
                    .setMessage("Are you sure you want to cancel the upload?")
                    .setPositiveButton("Yes", new PostExportCancelListener(this))
                    .setNegativeButton("No", new PostExportDismissListener(this))
                    .setCancelable(true)
                    .create();
            dialog.show();
        } else {
            finished = true;
            try {
                mainLayout.removeView(progressLayout);
            } catch (Exception ex) {
            }
            try {
                mainLayout.addView(formLayout);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * uploading is cleared first, so a later back or cancel goes to the else branch of
     * toggleCancelDialog and returns to the form; finished is not changed here.
     */
    public final void showResult(String text) {
        statusMessage = text;
        uploading = false;
        try {
            // Exceptions from disconnect are ignored, including when uploader has not been
            // created, so the result is still shown.
            uploader.disconnect();
        } catch (Exception ex) {
        }
        // Shows the result text through the same pendingStatus path as progress updates, then
        // posts PostExportErrorRunnable, which can read statusMessage.
        setStatus(text);
        runOnUiThread(new PostExportErrorRunnable(this));
        try {
            // A further 100 ms pause after the result runnable is posted, added to the one inside
            // setStatus.
            Thread.sleep(100);
        } catch (Exception ex) {
        }
    }
}
