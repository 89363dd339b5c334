package com.seldetra.ebookconverter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Uploads the input file to the conversion server, polls the queue
 * until the conversion is done and downloads the converted file.
 */
public final class UploadAndConvertTask
{

    // ===========================================================
    // Fields
    // ===========================================================

    ViewFactory viewFactory = new ViewFactory();

    PreferenceStore preferences = null;

    // The Activity which invoked this task
    viewConvertStart activity = null;

    // Progress counters: bytes at the last UI update, bytes done and expected total
    long lastReportedBytes = 0L;
    /**
     * Read inside Runnables posted with runOnUiThread; lastReportedBytes limits how often those
     * are posted.
     */
    long bytesDone = 0L;
    long totalBytes = 0L;
    
    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * @param activity This Activity which invoked this task.
     */
    public UploadAndConvertTask(viewConvertStart activity)
    {
        this.activity = activity;
        preferences = new PreferenceStore(this.activity);
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public final void uploadAndConvert() throws Exception
    {

    	// Runs the whole job and blocks: upload, then one status request every 7 s, then download
    	// and a delete request. A JSON reply missing an expected key throws JSONException out of
    	// this method.
    	this.activity.showUploadingNotification();
    	String sizeTxt = FileUtils.formatSize(FileUtils.getFileLength(DataAll.getInstance().inputFilePath));
    	this.activity.setStatus("Uploading file ("+sizeTxt+")...");

    	// Show the upload progress view
    	this.activity.runOnUiThread(new UploadBarShower(this));
            	
    	// Reset progress counters
		lastReportedBytes = 0L;
		bytesDone = 0L;
		totalBytes = 0L;
		// Upload total is the input file size; the zero above is only a reset.
		totalBytes = FileUtils.getFileLength(DataAll.getInstance().inputFilePath);
    	
        // Create the URL which will post the resource.
        URL url = new URL(this.activity.locations.getString("ica_doupload"));
        
        // Insert the resource, and its associated multipart
        // data and values into the posting client.
        FileInputStream instream = new FileInputStream(DataAll.getInstance().inputFilePath);
        // Fields go in before the file: device info first, then task parameters.
        this.activity.uploader = new MultipartUploader(url.getHost(), url.getPath());
        
        /* Update with default data */
		for (Map.Entry<String,String> emItem : this.activity.collectDeviceInfo(this.activity).entrySet()) {
			this.activity.uploader.addField(emItem.getKey(), emItem.getValue());
		} 
		/* Update with task data */
		for (Map.Entry<String,String> emItem : viewConvertStart.buildConversionParams().entrySet()) {
			this.activity.uploader.addField(emItem.getKey(), emItem.getValue());
		}
			
		/* And add the file**/
		this.activity.uploader.addFile(FileUtils.getFileName(DataAll.getInstance().inputFilePath), instream, instream.available());
		this.activity.uploader.setRequestMethod("POST");
		try {
			// The length is narrowed to int, so only sizes up to 2,147,483,647 bytes pass
			// unchanged.
			this.activity.uploader.uploadWithProgress(this.activity, this.activity.percentView, (int) FileUtils.getFileLength(DataAll.getInstance().inputFilePath), "dataf", "viewConvertStart");
		} catch (Exception e) {
			// A failed upload ends the run with its own error, unless it was cancelled.
			if (this.activity.running) throw e;
		} finally {
			// The file is closed once sent, and when the upload fails.
			try { instream.close(); } catch (Exception e) {}
		}
		
        // Get the server's response.
        String uploadResponse = this.activity.uploader.getResponse();
		JSONObject jsonobject = null;
		// A reply that is not JSON leaves jsonobject null; the null branch below reports it with
		// the raw reply appended.
		try { jsonobject = new JSONObject(uploadResponse); } catch (Exception e) {}
		
		// Mark the upload as complete
		this.activity.runOnUiThread(new UploadDoneSetter(this));
            
            // The cancel check comes first, so a cancelled run hides progress without showing any
            // server message.
            if (this.activity.running==false) {
            	// Stop everything
    			this.activity.hideProgress();
    		} else if (jsonobject==null) {
    			this.activity.setStatus("Error...");
    			this.activity.hideProgress();
    			this.activity.showErrorNotification();
    			this.activity.showError("Something is wrong with the data which is returned. Make sure you have an internet connection and try again later. If the error continues to show contact us at support@converter.example. Code sDAi43: " + uploadResponse);
    		} else if (jsonobject.getString("status").equals("err")) {
    			this.activity.setStatus("Error...");
    			this.activity.hideProgress();
    			this.activity.showErrorNotification();
    			this.activity.showError(jsonobject.getString("message"));
    		} else if (jsonobject.getString("status").equals("errquit")) {
    			this.activity.setStatus(jsonobject.getString("message"));
    			this.activity.hideProgress();
    			this.activity.showErrorNotification();
    			this.activity.showFatalError(jsonobject.getString("message"));
    		} else if (jsonobject.getString("status").equals("uploaded")) {
    			// The hash identifies this upload in every status request and in the final delete
    			// request.
    			String hashcode = jsonobject.getString("hash");
    			
    			// the website told us it successfully uploaded, now do in a loop...
    			// get the information from the website untill done
    			int loops = 0;
    			this.activity.setStatus(jsonobject.getString("message"));
    			this.activity.setStatus("Checking queue...");
    	    	this.activity.setStatus("Converting...");
    	    	
    	    	// Each pass sleeps first, so the first status request goes out 7 s after the
    	    	// upload; an interrupted sleep is ignored.
    	    	while (true) {
    	    		try {
    	    			// 7 seconds
    	    			Thread.sleep(7000);
    	    		} catch (Exception e) {}
    	    		
    				// get results from the website
    				List<NameValuePair> statusnv = new ArrayList<NameValuePair>(2);
    				/* Update with default data */
    	    		for (Map.Entry<String,String> emItem : this.activity.collectDeviceInfo(this.activity).entrySet()) {
    	            	statusnv.add(new BasicNameValuePair(emItem.getKey(), emItem.getValue()));
    	        	} 
    				/* Update with task data */
    	    		for (Map.Entry<String,String> emItem : viewConvertStart.buildConversionParams().entrySet()) {
    					statusnv.add(new BasicNameValuePair(emItem.getKey(), emItem.getValue()));
    				}
    	            statusnv.add(new BasicNameValuePair("hashcode", hashcode));
    	            
    	    		// A new client for each request; the download below reuses the last one
    	    		// created here.
    	    		this.activity.httpClient = new DefaultHttpClient();
    				
    				String replyText = HttpRequestHelper.post(statusnv, this.activity.locations.getString("ica_docheckstatus"), this.activity.httpClient);
    				
    				// convert the string to JSON
    	        	JSONObject statusJson2 = null;
    	        	try { statusJson2 = new JSONObject(replyText); } catch (Exception e) {}
    	        	
    	        	// Cancellation is checked after every status reply, before its status is read.
    	        	if (this.activity.running==false) {
    	        		this.activity.hideProgress();
    					return;
    	        	} else if (statusJson2==null) {
    	        		this.activity.setStatus("Error...");
    	    			this.activity.hideProgress();
    	    			this.activity.showErrorNotification();
    	    			this.activity.showError("Something is wrong with the data which is returned. Make sure you have an internet connection and try again later. If the error continues to show contact us at support@converter.example. Code A.");
    	    			return;
    	        	} else if (statusJson2.getString("status").equals("doneurl")) {
    					// done!
    					// get that details, start downloading and end
    					this.activity.setStatus(statusJson2.getString("message"));
    					
    					String downloadurl = statusJson2.getString("url");
    					String downloadext = statusJson2.getString("extension");
    					String downloadctype = statusJson2.getString("contenttype");
    					String downloadsize = statusJson2.getString("sizebytes");
    					
    					int dsize = 0;
    					try {
    						// A non-numeric or out-of-int-range size leaves dsize at 0, which is
    						// shown as an unknown size and used as totalBytes.
    						dsize = Integer.parseInt(downloadsize);
    					} catch (Exception e) {}
    					String sizetxt = "";
    					if (dsize!=0) {
    						sizetxt = " (" + FileUtils.formatSize(dsize) + ")";
    					} else {
    						sizetxt = " (size unkown)";
    					}

    					this.activity.updateProgress();
    					this.activity.setStatus("Downloading file" + sizetxt + "...");

    					DataAll.getInstance().contentType = downloadctype;
    					DataAll.getInstance().outputExtension = downloadext;
    					// Called before outputFilePath is opened below; the extension comes from
    					// the server reply.
    					viewConvertStart.chooseDestFile(downloadext);
    			    	// Show the download progress view
    			    	this.activity.runOnUiThread(new DownloadBarShower(this));
    			            	
    			    	// Reset progress counters
    					lastReportedBytes = 0L;
    					bytesDone = 0L;
    					totalBytes = 0L;
    					// Download total is the server-reported size; when it is 0,
    					// DownloadProgressUpdater clamps to 100%.
    					totalBytes = dsize;
    					
    					// download the result file...
    					MultipartEntity downloadBody = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
    					// The download is a POST whose body is a single small multipart field.
    					downloadBody.addPart("a", new StringBody("b"));
    					
    					HttpPost downloadRequest = new HttpPost(downloadurl);
    					downloadRequest.setEntity(downloadBody);
    					
    					HttpResponse downloadResponse = null;
    					InputStream downloadStream = null;
    					try {
    						downloadResponse = this.activity.httpClient.execute(downloadRequest);
    					} catch (Exception e) {
    						// A failed request ends the run with its own error.
    						throw e;
    					}
    					downloadStream = downloadResponse.getEntity().getContent();
    					
    					OutputStream fileOut = null;
    					// With full 4096-byte reads, the 15 KB threshold fires every fourth read:
    					// 4 × 4096 = 16384 > 15360.
    					byte[] buffer = new byte[4 * 1024];
    					try {
    						// false truncates any existing file at that path instead of appending
    						// to it.
    						fileOut = new FileOutputStream(DataAll.getInstance().outputFilePath,false);
							
						    int len = 0;
							while (len != -1) {
								len = downloadStream.read(buffer);
								if (len!=-1) {
									fileOut.write(buffer,0,len);
		
									bytesDone = bytesDone + len;
									// Report progress every 15 KB
									if (bytesDone > (this.lastReportedBytes + 15360)) {
						    			this.lastReportedBytes = bytesDone;
						    			this.activity.runOnUiThread(new DownloadProgressUpdater(this));
						    		}
								}
							}
							// Each close step has its own try, so one failure does not skip the
							// others.
							try { fileOut.flush(); } catch (Exception e) {}
							try { fileOut.close(); } catch (Exception e) {}
							try { downloadStream.close(); } catch (Exception e) {}
						} catch (Exception e) {
							// A failed download closes both streams and, unless cancelled, ends the run with
							// its error: it is not reported as saved, and the server copy is kept.
							try { fileOut.close(); } catch (Exception e2) {}
							try { downloadStream.close(); } catch (Exception e2) {}
							if (this.activity.running) throw e;
						}

    			    	// Mark the download as complete
    					this.activity.runOnUiThread(new DownloadDoneSetter(this));
						
						this.activity.setStatus("Saving done...");
						
						// ask the server to delete the file
						this.activity.setStatus("Deleting from servers...");
						// The delete request carries device info and the hash only, with no task
						// parameters; its reply is not checked.
						List<NameValuePair> deleteParams = new ArrayList<NameValuePair>(2);
						/* Update with default data */
			    		for (Map.Entry<String,String> emItem : this.activity.collectDeviceInfo(this.activity).entrySet()) {
			    			deleteParams.add(new BasicNameValuePair(emItem.getKey(), emItem.getValue()));
			        	} 
			            deleteParams.add(new BasicNameValuePair("hashcode", hashcode));
			            
			    		this.activity.httpClient = new DefaultHttpClient();

						HttpRequestHelper.post(deleteParams, this.activity.locations.getString("ica_deletfile"), this.activity.httpClient);

						this.activity.setStatus("Done...");
						// "Done..." is set either way; the finished view appears only if the run
						// was not cancelled in the meantime.
						if (this.activity.running) {
    						this.activity.hideProgress();
    						this.activity.showFinished();
						}
						return;
						
    	        	}
    				
    	        	// Reached only for statuses other than "doneurl", which always returns above.
    	        	// "error" and "err" use the plain error dialog, "errquit" the fatal one.
    	        	if (statusJson2.getString("status").equals("loading")) {
    					// still converting: show the latest message
    					this.activity.setStatus(statusJson2.getString("message"));
    					// loops is tested before it grows, so 71 "loading" replies pass and the
    					// 72nd fails, after about 72 × 7 s = 504 s of sleeping.
    					if (loops>70) {
    						this.activity.setStatus("Error...");
    						this.activity.hideProgress();
    						this.activity.showErrorNotification();
    						this.activity.showError("Error, the queue did not process your file. Make sure you have a good internet connection and that the file is not corrupted and try again. Code DAGy3.");
    						return;
    					} else {
    						loops++;
    					}
    				}
    	        	else if (statusJson2.getString("status").equals("error")) {
    					// error
    					// quit
    					this.activity.setStatus(statusJson2.getString("message"));
    					this.activity.hideProgress();
    	    			this.activity.showErrorNotification();
    					this.activity.showError(statusJson2.getString("message"));
    					return;
    					
    				}
    				else if (statusJson2.getString("status").equals("errquit")) {
    					// error, quit instantly
    					this.activity.setStatus(statusJson2.getString("message"));
    					this.activity.hideProgress();
	    				this.activity.showErrorNotification();
	    				this.activity.showFatalError(statusJson2.getString("message"));
    					return;
    				}
    				else if (statusJson2.getString("status").equals("err")) {
    					// error, quit instantly
    					this.activity.setStatus(statusJson2.getString("message"));
    					this.activity.hideProgress();
	            		this.activity.showErrorNotification();
	            		this.activity.showError(statusJson2.getString("message"));
    					return;
    				} else {
    					// unknown status, quit
    					this.activity.setStatus("Error...");
    					this.activity.hideProgress();
	            		this.activity.showErrorNotification();
	    				this.activity.showError("Error, make sure you have an internet connection and try again. Code FWgygt");
    					return;
    				}
    			}
            	    			
    		} else {
    			// Any other upload status gets the same message as an unparseable reply, with the
    			// raw reply appended.
    			this.activity.setStatus("Error...");
    			this.activity.hideProgress();
    			this.activity.showErrorNotification();
    			this.activity.showError("Something is wrong with the data which is returned. Make sure you have an internet connection and try again later. If the error continues to show contact us at support@converter.example. Code sDAi43: " + uploadResponse);
    		}
           
    }
}
