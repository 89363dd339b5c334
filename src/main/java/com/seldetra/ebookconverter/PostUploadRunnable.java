/*
 * Sends the local file to a web server as a multipart POST on a worker thread. It checks that the
 * file exists, builds a MultipartUploader from the URL field, adds optional credentials, streams
 * the file with progress, and then classifies the status code. The uploader and file stream are
 * kept on the activity so PostExportCancelListener and PostExportErrorRunnable can close them, and
 * the shared uploading flag gates every step. An optional clipboard copy and the done message
 * follow only a successful run.
 */
package com.seldetra.ebookconverter;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class PostUploadRunnable
    implements Runnable
{

    final viewExportPOST activity;

    PostUploadRunnable(viewExportPOST viewexportpost)
    {
        activity = viewexportpost;
    }

    public final void run()
    {
    	
        try
        {
        activity.setStatus("Starting...");
        try
        {
        if(activity.uploading)
        {
            File file = new File(activity.filePath);
            if(activity.uploading)
            {
                activity.setStatus("Loading local file...");
                if(file.exists())
                {
                    activity.setStatus("Local file exists...");
                } else
                {
                    activity.uploading = false;
                    activity.showResult("Error: local file can't be loaded. Make sure it still exists");
                }
            }
        }
        if(activity.uploading)
        {
            activity.setStatus("Uploading...");
            activity.runOnUiThread(new PostProgressStartRunnable(this));
            try
            {
                // Gives the UI thread 100 ms to attach statusText before uploadWithProgress starts
                // updating it.
                Thread.sleep(100L);
            }
            catch(Exception exception) { }
            try
            {
	            URL url = new URL(activity.serverUrlField.getText().toString());
                activity.uploader = new MultipartUploader(url.getHost(),url.getPath());

	            // Credentials are set when either field is filled, so a username with an empty
	            // password is still sent.
	            if(!activity.usernameField.getText().toString().equals("") || !activity.passwordField.getText().toString().equals(""))
	                activity.uploader.setCredentials(activity.usernameField.getText().toString(), activity.passwordField.getText().toString());

            
                activity.fileStream = new FileInputStream(activity.filePath);
                // available() on the fresh stream supplies the length given to addFile, while the
                // progress total below comes from FileUtils.getFileLength cast to int.
                activity.uploader.addFile(activity.fileName, activity.fileStream, activity.fileStream.available());
                activity.uploader.setRequestMethod("POST");
                activity.uploader.uploadWithProgress(activity, activity.statusText, (int)FileUtils.getFileLength(activity.filePath), activity.postFieldName.getText().toString(), "viewExportPOST");
                activity.responseText = activity.uploader.getResponse();
                activity.statusCode = activity.uploader.getStatusCode();
                activity.runOnUiThread(new PostProgressCompleteRunnable(this));
                try
                {
                    Thread.sleep(100L);
                }
                catch(Exception exception1) { }
                // 401 and the other error statuses (400 and up) are failures; any other status counts
                // as uploaded and the response body is shown.
                if(activity.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED)
                {
                    activity.uploading = false;
                    activity.showResult("Error: the server returned a 401 server code which means the authentication is not correct. Please check the username and password");
                } else
                if(activity.statusCode >= HttpURLConnection.HTTP_BAD_REQUEST)
                {
                    activity.uploading = false;
                    activity.showResult((new StringBuilder("Error: the server returned a ")).append(activity.statusCode).append(" server code, so the file was not uploaded").toString());
                } else
                {
                    // Reached for any status below 400 other than 401, for example 200 or 302.
                    activity.setStatus("The file has been uploaded...");
                    activity.setStatus((new StringBuilder("Returned: ")).append(activity.responseText).toString());
                }
            }
            catch(Exception exception2)
            {
                // After a cancel the flag is already false, so the exception from the closed
                // stream or uploader is not reported.
                if(activity.uploading)
                {
                    activity.uploading = false;
                    activity.showResult("Error: the file was not uploaded. Make sure the login and url is correct");
                }
            }
        }
        // The flag is still true only after a status below 400, so the copy never runs after a
        // failure or a cancel.
        if(activity.uploading && activity.copyToClipboardCheck.isChecked())
        {
            activity.setStatus("Copying to clipboard...");
            // The copy runs on the UI thread, and the 100 ms pause gives it time to run before
            // Done is shown.
            activity.runOnUiThread(new PostCopyClipboardRunnable(this));
            try
            {
                Thread.sleep(100L);
            }
            catch(Exception exception3) { }
            activity.setStatus("Done...");
        }
        try
        {
            Thread.sleep(100L);
        }
        catch(Exception exception4) { }
        if(activity.uploading)
            activity.runOnUiThread(new PostUploadDoneRunnable(this));
        }
        catch(Exception exception5)
        {
            // Catches failures outside the upload try, such as in the file check or the clipboard
            // step.
            if(activity.uploading)
            {
                activity.uploading = false;
                activity.showResult((new StringBuilder("Error 1: ")).append(exception5.toString()).toString());
            }
        }
        }
        catch(Exception e)
        {
            // Reached when the first setStatus throws or the handler above throws; the exception
            // goes to PostUploadErrorRunnable through lastError.
            activity.lastError = e;
            activity.runOnUiThread(new PostUploadErrorRunnable(this));
        }
    }
}
