/*
 * Sends one local file to a WebDAV server in stages that each run only while viewExportWebDAV's
 * uploading flag is true: set credentials, check the local file, look for the remote file with
 * PROPFIND, then send it with PUT. A failing stage clears the flag and calls abortUpload, so later
 * stages are skipped and no success dialog is posted. The client and the PUT method are stored on
 * dav, where WebDavCancelListener can abort them. An exception outside the inner handler is saved
 * in lastError and reported by WebDavUploadError.
 */
package com.seldetra.ebookconverter;

import java.io.File;
import java.net.URLConnection;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.FileRequestEntity;
import org.apache.jackrabbit.webdav.DavConstants;
import org.apache.jackrabbit.webdav.client.methods.DavMethod;
import org.apache.jackrabbit.webdav.client.methods.PropFindMethod;
import org.apache.jackrabbit.webdav.client.methods.PutMethod;

/**
 * Task taking care of uploading to web dav server
 */
final class WebDavUploadTask implements Runnable {

    final viewExportWebDAV dav;

    WebDavUploadTask(viewExportWebDAV dav) {
        this.dav = dav;
    }

    @SuppressWarnings({"ThrowableResultOfMethodCallIgnored"})
    @Override
    public final void run() {
        try {

            // Starting...
            this.dav.showStatus("Starting...");
            try {

                // Connecting to server...
                this.dav.httpClient = new HttpClient();

                if (this.dav.uploading) {
                    this.dav.showStatus("Connecting to server...");

                    // Login in...
                    if (!this.dav.usernameInput.getText().toString().equals("") || !this.dav.passwordInput.getText().toString().equals("")) {
                        this.dav.showStatus("Loggin in...");
                        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(this.dav.usernameInput.getText().toString(), this.dav.passwordInput.getText().toString());
                        this.dav.httpClient.getState().setCredentials(AuthScope.ANY, credentials);
                    }
                }

                File localFile = new File(this.dav.filePath);

                // Loading local file...
                if (this.dav.uploading) {
                    this.dav.showStatus("Loading local file...");
                    if (localFile.exists()) {
                        this.dav.showStatus("Local file exists...");
                    } else {
                        this.dav.uploading = false;
                        this.dav.abortUpload("Error: local file can't be loaded. Make sure it still exists");
                    }
                }

                // Checking file server...
                if (this.dav.uploading) {
                    try {
                        this.dav.showStatus("Checking file server exists...");
                        // The URL is serverUrl followed directly by fileName, so serverUrl must
                        // end with its own separator.
                        DavMethod propFind = new PropFindMethod(this.dav.serverUrl + this.dav.fileName, DavConstants.PROPFIND_ALL_PROP, DavConstants.DEPTH_INFINITY);
                        this.dav.httpClient.executeMethod(propFind);
                        // A PROPFIND that does not succeed, such as a 404 reply, is treated as no
                        // file and the upload goes on; only a thrown exception stops the upload
                        // here.
                        if (propFind.succeeded()) {
                            this.dav.showStatus("File exists...");
                            if (!this.dav.overwriteCheckBox.isChecked()) {
                                this.dav.uploading = false;
                                this.dav.abortUpload("Error: not allowed to overwrite. Check the checkbox to allow overwriting");
                            } else {
                                this.dav.showStatus("Overwriting file...");
                            }
                        } else {
                            this.dav.showStatus("File doesn't exist...");
                        }
                    } catch (Exception e) {
                        this.dav.uploading = false;
                        this.dav.abortUpload("Error: the checking couldn't be done. Please check the server address and login");
                    }
                }

                // Uploading...
                if (this.dav.uploading) {
                    this.dav.showStatus("Uploading (showing upload progress not possible)...");
                    try {
                        this.dav.putMethod = new PutMethod(this.dav.serverUrl + this.dav.fileName);
                        // The content type is looked up from the path's extension in the JDK file
                        // name map and is null when the extension is unknown.
                        String contentType = URLConnection.getFileNameMap().getContentTypeFor(this.dav.filePath);
                        FileRequestEntity entity = new FileRequestEntity(localFile, contentType);
                        this.dav.putMethod.setRequestEntity(entity);
                        // Blocks until the server replies. A cancel that aborts putMethod makes
                        // this call throw, which lands in the catch below.
                        this.dav.httpClient.executeMethod(this.dav.putMethod);
                        // A refused PUT (e.g. 401 for a wrong login) is reported as not uploaded.
                        if (!this.dav.putMethod.succeeded()) throw new Exception("PUT " + this.dav.putMethod.getStatusLine());
                        this.dav.showStatus("The file has been uploaded...");
                    } catch (Exception e) {
                        this.dav.uploading = false;
                        this.dav.abortUpload("Error: the file is not uploaded. Please check the server address and login");
                    }
                }

                // sleep
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }

                // Success is posted only if nothing cleared uploading, whether an error stage or
                // WebDavCancelListener.
                if (this.dav.uploading) {
                    // show success popup
                    this.dav.runOnUiThread(new WebDavUploadSuccess(this));
                }
            } catch (Exception e) {
                this.dav.uploading = false;
                this.dav.abortUpload("Error 2: " + e.toString());
            }
        } catch (Exception e) {
            // Saved for WebDavUploadError, which builds the shown report from it on the UI thread.
            this.dav.lastError = e;
            this.dav.runOnUiThread(new WebDavUploadError(this));
        }
    }
}
