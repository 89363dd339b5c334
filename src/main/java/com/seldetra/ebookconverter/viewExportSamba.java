/*
 * Collects an SMB share address, domain and login in a scrolling form, copies the file on a
 * background thread, and shows status and result on the UI thread. onCreate fills the form from
 * PreferenceStore and prepares a detached cancel row. startUpload moves that row into
 * progressLayout, derives remoteFolder from the address and starts SambaUploadTask on a new
 * thread. setStatus and showResult pass text through pendingStatus and statusMessage to runnables
 * posted with runOnUiThread. The uploading and finished flags control back and cancel, and
 * saveSettings keeps or resets the stored form on exit.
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

import java.io.BufferedInputStream;

import jcifs.smb.SmbFileOutputStream;

public class viewExportSamba extends Activity {
    /**
     * rootLayout holds scrollView, which holds mainLayout; mainLayout shows the logo on older
     * releases and then formLayout, which toggleCancelDialog restores in place of progressLayout.
     */
    LinearLayout mainLayout,rootLayout;
    ViewFactory viewFactory = new ViewFactory();
    ScrollView scrollView;
    LinearLayout formLayout,progressLayout;
    RelativeLayout uploadButtonRow,cancelButtonRow;
    Button cancelButton;

    /**
     * domainField may be left empty, as the hint shown under it says.
     */
    EditText serverAddressField, usernameField, passwordField, domainField;
    CheckBox overwriteCheck, rememberCheck;
    /**
     * progressText is created with the text 0%.
     */
    TextView progressText;
    Thread uploadThread;
    PreferenceStore settings;

    SmbFileOutputStream smbOutput;
    BufferedInputStream fileInput;
    FileBrowser fileBrowser = new FileBrowser();

    Exception lastError;
    String statusMessage = "";
    String filePath = "";
    String fileName = "";
    /**
     * Set by startUpload from the address field and always ending in a slash.
     */
    String remoteFolder = "";
    boolean uploading = false;
    /**
     * finished starts true so back leaves at once; toggleCancelDialog sets it true again when no
     * upload is running.
     */
    boolean finished = true;
    /**
     * pendingStatus is a single slot read by SambaExportAddViewRunnable, so a newer setStatus call
     * replaces text not yet shown.
     */
    String pendingStatus = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            this.setTheme(android.R.style.Theme);
        // The theme is set before super.onCreate so the window uses it; the title feature is
        // requested before setContentView, which the framework requires.
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        settings = new PreferenceStore(this);
        // Throws when the launching intent has no extras; the caller must pass the file path under
        // _upload_file_url.
        filePath = getIntent().getExtras().getString("_upload_file_url");
        fileName = FileUtils.getFileName(filePath);

        mainLayout = viewFactory.createVerticalLinearLayout(this);
        // Top padding is 10 from Honeycomb on and 0 before, where the logo sits at the top.
        mainLayout.setPadding(10, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB?10:0), 10, 0);
        formLayout = viewFactory.createVerticalLinearLayout(this);
        progressLayout = viewFactory.createVerticalLinearLayout(this);
        rootLayout = viewFactory.createVerticalLinearLayout(this);
        scrollView = viewFactory.createScrollView(this);
        progressText = viewFactory.createHeaderTextView(this, "0%");
        LinearLayout curLayout;

        scrollView.addView(mainLayout);
        rootLayout.addView(scrollView);

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            final ImageView logoView = new ImageView(this);
            logoView.setImageDrawable(getResources().getDrawable(R.drawable.logo_top));
            mainLayout.addView(logoView);
        }

        // curLayout is an alias for formLayout, so the fields below all go into the form.
        curLayout = formLayout;

        curLayout.addView(viewFactory.createSectionTextView(this, "Server url"));
        curLayout.addView(viewFactory.createTextView(this, "For example smb://192.168.1.2/some/folder/"));
        // The defaults here match the values saveSettings writes when Remember is off.
        serverAddressField = viewFactory.createEditText(this, settings.getString("smb_serveraddress", "smb://"));
        curLayout.addView(serverAddressField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        curLayout.addView(viewFactory.createSectionTextView(this, "Domain name"));
        curLayout.addView(viewFactory.createTextView(this, "If you don't want to provide a domain during login you can leave this empty."));
        domainField = viewFactory.createEditText(this, settings.getString("smb_serverdomain", ""));
        curLayout.addView(domainField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        curLayout.addView(viewFactory.createSectionTextView(this, "Username"));
        usernameField = viewFactory.createEditText(this, settings.getString("smb_serverusername", ""));
        curLayout.addView(usernameField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        curLayout.addView(viewFactory.createSectionTextView(this, "Password"));
        passwordField = viewFactory.createEditText(this, settings.getString("smb_serverpassword", ""));
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        curLayout.addView(passwordField);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        // The overwrite choice is only read from its box here and stored by saveSettings.
        overwriteCheck = viewFactory.createCheckBox(this, "Overwrite if file exists on server", settings.getBoolean("smb_overwritefile"));
        curLayout.addView(overwriteCheck);
        rememberCheck = viewFactory.createCheckBox(this, "Remember login details", settings.getBoolean("smb_savelogin"));
        curLayout.addView(rememberCheck);

        curLayout.addView(viewFactory.createSpacerTextView(this));

        uploadButtonRow = viewFactory.createRelativeLayout(this);
        final Button uploadButton = viewFactory.createRelativeButton(this);
        uploadButton.setText("Upload");
        // Both button listeners receive this activity and act through its fields and methods.
        uploadButton.setOnClickListener(new SambaUploadClickListener(this));
        RelativeLayout.LayoutParams uploadButtonParams = (RelativeLayout.LayoutParams) uploadButton.getLayoutParams();
        uploadButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        uploadButton.setLayoutParams(uploadButtonParams);
        uploadButtonRow.addView(uploadButton);
        formLayout.addView(uploadButtonRow);

        // Only the form is attached now; progressLayout joins the screen later.
        mainLayout.addView(curLayout);

        cancelButtonRow = viewFactory.createRelativeLayout(this);
        cancelButton = viewFactory.createRelativeButton(this);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new SambaCancelButtonListener(this));
        RelativeLayout.LayoutParams cancelBtnParam = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
        cancelBtnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cancelButton.setLayoutParams(cancelBtnParam);
        cancelButtonRow.addView(cancelButton);

        setContentView(rootLayout);
    }

    @Override
    public void onBackPressed() {
        // While an upload has not finished, back goes to toggleCancelDialog instead of closing.
        if (finished) {
            saveSettings();
            finish();
        } else {
            toggleCancelDialog();
        }
    }

    /**
     * Each view step is wrapped so a failure does not stop the upload. removeAllViews first
     * detaches cancelButtonRow from a previous run, since adding a view that already has a parent
     * throws.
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
        // uploading is set before the thread starts, so an immediate cancel already shows the
        // dialog.
        uploading = true;

        // the target folder always ends with a slash so the file name can be appended
        remoteFolder = serverAddressField.getText().toString();
        if (!remoteFolder.endsWith("/")) {
            remoteFolder += "/";
        }

        // The thread starts only after remoteFolder is final; Thread.start guarantees the new
        // thread sees that value.
        uploadThread = new Thread(new SambaUploadTask(this));
        uploadThread.start();
    }

    /**
     * Posts SambaExportAddViewRunnable with this activity, then pauses the calling thread 100 ms
     * to space out updates.
     */
    public final void setStatus(String text) {
        pendingStatus = text;
        runOnUiThread(new SambaExportAddViewRunnable(this));

        try {
            Thread.sleep(100);
        } catch (Exception ex) {
        }
    }

    public final void saveSettings() {
        if (rememberCheck.isChecked()) {
            settings.putString("smb_serveraddress", serverAddressField.getText().toString());
            settings.putString("smb_serverdomain", domainField.getText().toString());
            settings.putString("smb_serverusername", usernameField.getText().toString());
            settings.putString("smb_serverpassword", passwordField.getText().toString());
            settings.putBoolean("smb_overwritefile", overwriteCheck.isChecked());
            settings.putBoolean("smb_savelogin", rememberCheck.isChecked());
        } else {
            settings.putString("smb_serveraddress", "smb://");
            settings.putString("smb_serverdomain", "");
            settings.putString("smb_serverusername", "");
            settings.putString("smb_serverpassword", "");
            settings.putBoolean("smb_overwritefile", false);
            settings.putBoolean("smb_savelogin", false);
        }
    }

    /**
     * During an upload, asks for confirmation through SambaExportCancelListener and
     * SambaExportDismissListener. Otherwise sets finished and restores formLayout; if it is still
     * attached, addView throws IllegalStateException and the catch ignores it.
     */
    public final void toggleCancelDialog() {
        if (uploading) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Choice")
                    .setMessage("Are you sure you want to cancel the upload?")
                    .setPositiveButton("Yes", new SambaExportCancelListener(this))
                    .setNegativeButton("No", new SambaExportDismissListener(this))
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
     * Clears uploading so back and cancel return to the form, shows the text through setStatus,
     * and posts SambaExportErrorRunnable, which can read statusMessage; finished is left unchanged
     * and no stream is closed here.
     */
    public final void showResult(String text) {
        statusMessage = text;
        uploading = false;
        setStatus(text);
        runOnUiThread(new SambaExportErrorRunnable(this));
        try {
            // A second 100 ms pause after posting the result, added to the one in setStatus.
            Thread.sleep(100);
        } catch (Exception ex) {
        }
    }
}
