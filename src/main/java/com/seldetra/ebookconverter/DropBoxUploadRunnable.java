/*
 * Uploads owner.filePath to Dropbox in stages. It checks the local file, checks whether the remote
 * path already has content, uploads through a ProgressInputStream and reports the result. Each
 * stage runs only while owner.uploading is true, and a stage that fails clears the flag and calls
 * cancelUpload, so the later stages are skipped. CancelDropBoxUploadClickListener clears the same
 * flag from the dialog. UI changes go to helper runnables through runOnUiThread, and errors not
 * caught inside reach UploadFailedRunnable through owner.lastError.
 */
package com.seldetra.ebookconverter;

import com.dropbox.client2.DropboxAPI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

final class DropBoxUploadRunnable implements Runnable {

    final viewExportDropBox owner;

    DropBoxUploadRunnable(viewExportDropBox box) {
        owner = box;
    }

    public final void run() {
        try {


            owner.showProgress("Starting...");

            try {
                File uploadFile = new File(owner.filePath);
                BufferedInputStream in = null;
                boolean confirmed = false;
                // Holds the upload's exception so its text can be appended to the failure message.
                Exception uploadError = null;


                if (owner.uploading) {
                    owner.showProgress("Loading local file...");
                    if (uploadFile.exists()) {
                        owner.showProgress("Local file exists...");
                    } else {
                        owner.uploading = false;
                        owner.cancelUpload("Error: local file can't be loaded. Make sure it still exists");
                    }
                }


                // confirmed is reused, first as the result of the remote check and then as the
                // result of the upload, so it is reset before each stage.
                confirmed = false;
                if (owner.uploading) {
                    owner.showProgress("Checking file server exists...");

                    try {
                        // A lookup that throws counts as no existing file, and an existing remote
                        // file of 0 bytes is treated the same way.
                        DropboxAPI.Entry response = owner.dropboxApi.metadata(owner.remoteFolder + owner.fileName, 1, null, false, null);
                        if (response.bytes > 0) {
                            confirmed = true;
                        }
                    } catch (Exception e) {
                    }
                    if (confirmed) {
                        owner.showProgress("File exists...");

                        // An existing file is replaced only when the overwrite checkbox is ticked;
                        // otherwise the upload stops here.
                        if (!owner.overwriteCheckBox.isChecked()) {
                            owner.uploading = false;
                            owner.cancelUpload("Error: not allowed to overwrite. Check the checkbox to allow overwriting");
                        } else {
                            owner.showProgress("Overwriting file...");
                        }
                    } else {
                        owner.showProgress("File doesn't exist...");
                    }
                }


                confirmed = false;
                if (owner.uploading) {
                    in = new BufferedInputStream(new FileInputStream(uploadFile));
                    owner.showProgress("Uploading...");

                    // The progress text view is added on the UI thread, and the 100 ms sleep gives
                    // that a chance to run before progress updates start.
                    owner.runOnUiThread(new ShowDropBoxProgressRunnable(this));
                    try {
                        Thread.sleep(100);
                    } catch (Exception e5) {
                    }

                    // The file length is cast to int for ProgressInputStream, while the upload
                    // request below gets the long length from the File.
                    owner.uploadStream = new ProgressInputStream(in, owner, owner.progressText, (int) FileUtils.getFileLength(owner.filePath), "viewExportDropBox");

                    try {
                        // The request is stored on the owner before upload() so that the cancel
                        // listener can abort it while it runs.
                        owner.uploadRequest = owner.dropboxApi.putFileOverwriteRequest(owner.remoteFolder + owner.fileName, owner.uploadStream, uploadFile.length(), null);
                        DropboxAPI.Entry response = owner.uploadRequest.upload();
                        if (response.bytes > 0) {
                            confirmed = true;
                        }
                    } catch (Exception e) {
                        uploadError = e;
                    }
                    // Without success, an error is reported only while uploading is still set;
                    // after a user cancel, the listener has already cleared it and shown its own
                    // message.
                    if (confirmed) {
                        owner.runOnUiThread(new ShowFullProgressRunnable(this));
                        try {
                            Thread.sleep(100);
                        } catch (Exception e5) {
                        }

                        owner.showProgress("The file has been uploaded...");
                    } else if (owner.uploading) {
                        owner.uploading = false;
                        owner.cancelUpload("Error: the file is not uploaded" + (uploadError == null ? "" : ". " + uploadError));
                    }
                }


                if (owner.uploading) {
                    owner.showProgress("Logging out...");
                }
                // The local file is closed whether or not the upload got through.
                if (in != null) {
                    in.close();
                }

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
                // Only a run that kept uploading true through every stage gets the done dialog.
                if (owner.uploading) {
                    owner.runOnUiThread(new UploadDoneRunnable(this));
                }
            } catch (SocketException e2) {
                owner.uploading = false;
                owner.cancelUpload("Error 1: " + e2.toString());
            } catch (UnknownHostException e3) {
                owner.uploading = false;
                owner.cancelUpload("Error 2: " + e3.toString());
            } catch (IOException e4) {
                // A general IOException is reported only while uploading is set, since aborting or
                // closing the stream during a cancel can make the upload throw one; socket and
                // unknown-host errors are always reported.
                if (owner.uploading) {
                    owner.uploading = false;
                    owner.cancelUpload("Error 3: " + e4.toString());
                }
            }
        } catch (Exception e) {
            // Anything else, including runtime errors, is kept in lastError and reported on the UI
            // thread by UploadFailedRunnable.
            owner.lastError = e;
            owner.runOnUiThread(new UploadFailedRunnable(this));
        }
    }
}
