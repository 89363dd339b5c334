/*
 * Collects FTP connection settings in a scrolling form, runs the upload on a background thread,
 * and shows its status and result on the UI thread. onCreate fills the form from PreferenceStore
 * and builds a cancel button row. startUpload later places that row inside progressLayout and
 * starts FtpExportUploadRunnable on a new thread. setStatus and showResult may run off the UI
 * thread: they put text in pendingStatus or statusMessage and post runnables with runOnUiThread.
 * The uploading and finished flags decide what back and cancel do, and saveSettings keeps or
 * resets the stored form when the activity closes.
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

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class viewExportFTP extends Activity {
    /**
     * rootLayout holds scrollView, which holds mainLayout; mainLayout gets the logo on older
     * releases and then formLayout, and toggleCancelDialog swaps progressLayout out for formLayout
     * again.
     */
    LinearLayout mainLayout,rootLayout;
    ViewFactory viewFactory = new ViewFactory();
    ScrollView scrollView;
    LinearLayout formLayout,progressLayout;
    /**
     * cancelButtonRow is built in onCreate but attached only when startUpload adds it to
     * progressLayout.
     */
    RelativeLayout uploadButtonRow,cancelButtonRow;
    Button cancelButton;

    EditText serverAddressField, usernameField, passwordField, portField, serverPathField;
    CheckBox overwriteCheck, rememberCheck;
    TextView statusText;
    Thread uploadThread;
    PreferenceStore settings;

    /**
     * showResult aborts this client inside a try, so a client that is still null or already closed
     * does not stop the result from being shown.
     */
    FTPClient ftpClient;
    FileBrowser fileBrowser = new FileBrowser();

    Exception lastError;
    String statusMessage = "";
    /**
     * filePath and fileName are set once in onCreate from the launching intent.
     */
    String filePath = "";
    String fileName = "";
    // true while an upload is running
    boolean uploading = false;
    /**
     * finished starts true so back leaves at once; while it is false, back opens the cancel flow
     * instead, and toggleCancelDialog sets it true again when no upload runs.
     */
    boolean finished = true;
    /**
     * pendingStatus holds one value, not a queue, so a setStatus call made before the previously
     * posted runnable runs replaces the text that runnable would have shown.
     */
    String pendingStatus = "";

    /**
     * Writes the form to PreferenceStore when Remember login details is checked, otherwise
     * overwrites every key with its default, so unchecking the box clears stored credentials on
     * the next save; onBackPressed calls this just before finish.
     */
    public final void saveSettings() {
        if (rememberCheck.isChecked()) {
            settings.putString("ftp_serveraddress", serverAddressField.getText().toString());
            try {
                // An empty or non-numeric port makes parseInt throw; the catch skips only the
                // port, so the previously stored port stays and the keys after it are still
                // written.
                settings.putInt("ftp_serverport", Integer.parseInt(portField.getText().toString()));
            } catch (Exception ex) {
            }
            settings.putString("ftp_serverpath", serverPathField.getText().toString());
            settings.putString("ftp_serverusername", usernameField.getText().toString());
            settings.putString("ftp_serverpassword", passwordField.getText().toString());
            settings.putBoolean("ftp_overwritefile", overwriteCheck.isChecked());
            settings.putBoolean("ftp_savelogin", rememberCheck.isChecked());
        } else {
            // These string and port defaults equal the fallbacks onCreate passes to the getters:
            // empty host, port 21, path /, empty username and password.
            settings.putString("ftp_serveraddress", "");
            settings.putInt("ftp_serverport", FTP.DEFAULT_PORT);
            settings.putString("ftp_serverpath", "/");
            settings.putString("ftp_serverusername", "");
            settings.putString("ftp_serverpassword", "");
            settings.putBoolean("ftp_overwritefile", false);
            settings.putBoolean("ftp_savelogin", false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The old theme is set before super.onCreate so it applies to the window being created;
        // requestWindowFeature must come before setContentView, which runs at the end of onCreate.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            this.setTheme(android.R.style.Theme);
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        settings = new PreferenceStore(this);
        // getExtras() returns null when the launching intent has no extras, which would throw
        // here, so the caller must pass the file path under _upload_file_url.
        filePath = getIntent().getExtras().getString("_upload_file_url");
        fileName = FileUtils.getFileName(filePath);

        mainLayout = viewFactory.createVerticalLinearLayout(this);
        // Top padding is 10 on Honeycomb and later and 0 on older releases, where the logo image
        // sits at the top instead.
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

        // curLayout is only an alias for formLayout, so every field below lands in the form that
        // toggleCancelDialog later shows again.
        curLayout = formLayout;

        curLayout.addView(viewFactory.createSectionTextView(this, "FTP host name"));
        curLayout.addView(viewFactory.createTextView(this, "For example domain.com or 127.0.01"));
        serverAddressField = viewFactory.createEditText(this, settings.getString("ftp_serveraddress", ""));
        curLayout.addView(serverAddressField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        curLayout.addView(viewFactory.createSectionTextView(this, "Server port"));
        curLayout.addView(viewFactory.createTextView(this, "The default ftp server port is 21"));
        // If the stored port cannot be read as an int, the exception is ignored and the field
        // shows port 21.
        int tmpPort = FTP.DEFAULT_PORT;
        try {
            tmpPort = settings.getInt("ftp_serverport", FTP.DEFAULT_PORT);
        } catch (Exception ex) {
        }
        portField = viewFactory.createNumberEditText(this, tmpPort, 999999);
        curLayout.addView(portField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        curLayout.addView(viewFactory.createSectionTextView(this, "Server path"));
        serverPathField = viewFactory.createEditText(this, settings.getString("ftp_serverpath", "/"));
        curLayout.addView(serverPathField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        curLayout.addView(viewFactory.createSectionTextView(this, "Username"));
        usernameField = viewFactory.createEditText(this, settings.getString("ftp_serverusername", ""));
        curLayout.addView(usernameField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        curLayout.addView(viewFactory.createSectionTextView(this, "Password"));
        passwordField = viewFactory.createEditText(this, settings.getString("ftp_serverpassword", ""));
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        curLayout.addView(passwordField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        overwriteCheck = viewFactory.createCheckBox(this, "Overwrite if file exists on server", settings.getBoolean("ftp_overwritefile"));
        curLayout.addView(overwriteCheck);
        rememberCheck = viewFactory.createCheckBox(this, "Remember login details", settings.getBoolean("ftp_savelogin"));
        curLayout.addView(rememberCheck);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        uploadButtonRow = viewFactory.createRelativeLayout(this);
        final Button uploadButton = viewFactory.createRelativeButton(this);
        uploadButton.setText("Upload");
        // Both button listeners receive this activity and act through its fields and methods.
        uploadButton.setOnClickListener(new FtpExportUploadClickListener(this));
        RelativeLayout.LayoutParams uploadButtonParams = (RelativeLayout.LayoutParams) uploadButton.getLayoutParams();
        uploadButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        uploadButton.setLayoutParams(uploadButtonParams);
        uploadButtonRow.addView(uploadButton);
        formLayout.addView(uploadButtonRow);

        // Only formLayout is attached here; progressLayout and cancelButtonRow stay detached until
        // an upload starts.
        mainLayout.addView(curLayout);

        cancelButtonRow = viewFactory.createRelativeLayout(this);
        cancelButton = viewFactory.createRelativeButton(this);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new FtpExportCancelButtonListener(this));
        RelativeLayout.LayoutParams cancelBtnParam = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
        cancelBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cancelButton.setLayoutParams(cancelBtnParam);
        cancelButtonRow.addView(cancelButton);


        setContentView(rootLayout);

    }

    @Override
    public void onBackPressed() {
        // While finished is false, back does not close the activity; toggleCancelDialog either
        // asks to cancel a running upload or returns to the form.
        if (finished) {
            saveSettings();
            finish();
        } else {
            toggleCancelDialog();
        }
    }

    /**
     * Each view step has its own try so a failure in one does not keep the upload from starting.
     * removeAllViews first detaches cancelButtonRow from an earlier upload, since adding a child
     * that already has a parent throws.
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

        // uploading is set before the thread starts, so a cancel request made right away already
        // gets the confirmation dialog.
        uploading = true;
        uploadThread = new Thread(new FtpExportUploadRunnable(this));
        uploadThread.start();
    }

    public final void setStatus(String text) {
        pendingStatus = text;
        // The runnable receives this activity and shows pendingStatus on the UI thread; the 100 ms
        // sleep then pauses the calling thread, spacing out successive updates.
        runOnUiThread(new FtpExportAddViewRunnable(this));
        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }
    }

    /**
     * With an upload running, asks for confirmation and hands Yes and No to listeners that get
     * this activity. Otherwise marks the activity finished and puts formLayout back in place of
     * progressLayout; addView throws IllegalStateException if formLayout still has a parent, and
     * the catch ignores it.
     */
    public final void toggleCancelDialog() {
        if (uploading) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Choice")
                    .setMessage("Are you sure you want to cancel the upload?")
                    .setPositiveButton("Yes", new FtpExportCancelListener(this))
                    .setNegativeButton("No", new FtpExportDismissListener(this))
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
     * Clears uploading first, so a later back press or cancel no longer shows the dialog. It then
     * aborts the FTP client, shows the text as status and posts FtpExportErrorRunnable, which can
     * read statusMessage. finished is left as it is, so back still goes through
     * toggleCancelDialog, whose else branch returns to the form.
     */
    public final void showResult(String text) {
        statusMessage = text;
        uploading = false;
        try {
            ftpClient.abort();
        } catch (Exception ex) {
        }

        setStatus(text);

        runOnUiThread(new FtpExportErrorRunnable(this));

        try {
            // A second 100 ms pause after posting the result runnable, in addition to the one
            // inside setStatus.
            Thread.sleep(100);
        } catch (Exception ex) {
        }
    }

}
