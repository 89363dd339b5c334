/*
 * Uploads one local file to an SMB share through jcifs in fixed stages: log in, check the local
 * file, check for an existing remote file, copy the bytes, then report success. Each stage runs
 * only while viewExportSamba's uploading flag is true, and a failing stage clears the flag and
 * calls showResult, so all later stages are skipped. UI changes are posted with runOnUiThread
 * using the Samba progress and result runnables. An exception outside the inner handler, such as
 * one from the first setStatus, is stored in lastError and reported by SambaUploadError.
 */
package com.seldetra.ebookconverter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.UnknownHostException;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

final class SambaUploadTask implements Runnable {

    final viewExportSamba samba;

    SambaUploadTask(viewExportSamba samba) {
        this.samba = samba;
    }

    @SuppressWarnings({"ThrowableResultOfMethodCallIgnored"})
    @Override
    public final void run() {
        try {
            this.samba.setStatus("Starting...");

            try {
                SmbFile remoteFile = null;
                // If uploading is already false when the task starts, login is skipped, remoteFile
                // stays null, and every later stage is skipped too.
                if (this.samba.uploading) {
                    this.samba.setStatus("Logging in...");

                    try {
                        NtlmPasswordAuthentication authentication;
                        // Picks one of four NtlmPasswordAuthentication forms, with blank fields
                        // passed as null. User and password count as blank only when both are
                        // empty; if only one is filled, both are passed, the other as an empty
                        // string.
                        if (this.samba.domainField.getText().toString().equals("")) {
                            if (this.samba.usernameField.getText().toString().equals("") && this.samba.passwordField.getText().toString().equals("")) {
                                authentication = new NtlmPasswordAuthentication(null, null, null);
                            } else {
                                authentication = new NtlmPasswordAuthentication(null, this.samba.usernameField.getText().toString(), this.samba.passwordField.getText().toString());
                            }
                        } else if (this.samba.usernameField.getText().toString().equals("") && this.samba.passwordField.getText().toString().equals("")) {
                            authentication = new NtlmPasswordAuthentication(this.samba.domainField.getText().toString(), null, null);
                        } else {
                            authentication = new NtlmPasswordAuthentication(this.samba.domainField.getText().toString(), this.samba.usernameField.getText().toString(), this.samba.passwordField.getText().toString());
                        }

                        // The URL is remoteFolder followed directly by fileName, with no separator
                        // added, so remoteFolder must end with its own separator.
                        remoteFile = new SmbFile(this.samba.remoteFolder + this.samba.fileName, authentication);
                        // The result is ignored. The call contacts the server so that a bad host
                        // or login throws here and is reported as a login error.
                        remoteFile.exists();
                        this.samba.setStatus("User logged in...");
                    } catch (Exception e) {
                        this.samba.uploading = false;
                        this.samba.showResult("Error: the provided login is not valid or the server url is not valid. Please check again all the filled in information");
                    }
                }

                File localFile = new File(this.samba.filePath);
                if (this.samba.uploading) {
                    this.samba.setStatus("Loading local file...");
                    if (localFile.exists()) {
                        this.samba.setStatus("Local file exists...");
                    } else {
                        this.samba.uploading = false;
                        this.samba.showResult("Error: local file can't be loaded. Make sure it still exists");
                    }
                }

                if (this.samba.uploading) {
                    try {
                        this.samba.setStatus("Checking file server exists...");
                        // remoteFile is non-null here, because reaching this stage needs the login
                        // stage to have finished with uploading still true.
                        if (remoteFile.exists()) {
                            this.samba.setStatus("File exists...");
                            // An existing remote file is replaced only when overwriteCheck is
                            // ticked; otherwise the upload stops with an error.
                            if (!this.samba.overwriteCheck.isChecked()) {
                                this.samba.uploading = false;
                                this.samba.showResult("Error: not allowed to overwrite. Check the checkbox to allow overwriting");
                            } else {
                                this.samba.setStatus("Overwriting file...");
                            }
                        } else {
                            this.samba.setStatus("File doesn't exist...");
                        }
                    } catch (Exception e) {
                        this.samba.uploading = false;
                        this.samba.showResult("Error: the provided login is not valid or the server url is not valid");
                    }
                }

                if (this.samba.uploading) {
                    try {
                        this.samba.setStatus("Uploading...");
                        this.samba.runOnUiThread(new SambaProgressSetup(this));

                        try {
                            Thread.sleep(100L);
                        } catch (Exception e) {
                        }

                        this.samba.smbOutput = new SmbFileOutputStream(remoteFile);
                        this.samba.fileInput = new BufferedInputStream(new FileInputStream(localFile));
                        ProgressInputStream progressInput = new ProgressInputStream(this.samba.fileInput, this.samba, this.samba.progressText, (int) FileUtils.getFileLength(this.samba.filePath), "viewExportSamba");
                        byte[] buffer = new byte[4096];

                        int read;
                        // Copies in 4096-byte chunks until read returns -1. Only the count
                        // actually read is written, so a short last chunk of 1000 bytes writes
                        // just those 1000 bytes.
                        while ((read = progressInput.read(buffer)) != -1) {
                            this.samba.smbOutput.write(buffer, 0, read);
                        }

                        // The stream is flushed and closed before SambaProgressDone is posted, so
                        // '100%' appears only after the close succeeded.
                        this.samba.smbOutput.flush();
                        this.samba.smbOutput.close();
                        progressInput.close();
                        this.samba.runOnUiThread(new SambaProgressDone(this));

                        try {
                            Thread.sleep(100L);
                        } catch (Exception e) {
                        }

                        this.samba.setStatus("The file has been uploaded...");
                    } catch (SmbException e) {
                        if (this.samba.uploading) {
                            this.samba.uploading = false;
                            this.samba.showResult("Error 4: " + e.toString());
                        }
                    } catch (UnknownHostException e) {
                        this.samba.uploading = false;
                        this.samba.showResult("Error 5: " + e.toString());
                    } catch (Exception e) {
                        this.samba.uploading = false;
                        this.samba.showResult("Error 6: " + e.toString());
                    }
                }

                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }

                // Success is posted only if no stage cleared uploading.
                if (this.samba.uploading) {
                    this.samba.runOnUiThread(new SambaUploadSuccess(this));
                }
            } catch (Exception e) {
                this.samba.uploading = false;
                this.samba.showResult("Error 3: " + e.toString());
            }
        } catch (Exception e) {
            // Kept for SambaUploadError, which builds the shown report from it on the UI thread.
            this.samba.lastError = e;
            this.samba.runOnUiThread(new SambaUploadError(this));
        }
    }
}
