/*
 * Sends one multipart/form-data request over plain HTTP. Callers queue text fields with addField
 * and a single file with addFile, may set credentials and the method, and then call
 * uploadWithProgress. getStatusCode and getResponse work only after that call, since connection
 * stays null until the upload opens it.
 */
package com.seldetra.ebookconverter;

import android.app.Activity;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * A multipart/form-data request to http://host/path: the fields, then one file, sent with the
 * upload progress shown as "N%".
 */
public final class MultipartUploader {

	/**
	 * Must not occur in any field value or in the file, since it marks the start of each part.
	 */
	private static final String BOUNDARY = "----EbookConverterBoundary7MA4YWxkTrZu0gW";

	final String host;
	final String path;
	final List<String[]> fields = new ArrayList<String[]>();
	String fileName;
	InputStream fileStream;
	/**
	 * Must match the number of bytes fileStream yields, because the declared request length is
	 * built from it.
	 */
	int fileLength;
	String method = "POST";
	String authorization;
	HttpURLConnection connection;

	public MultipartUploader(String host, String path) {
		this.host = host;
		this.path = path;
	}

	public void addField(String name, String value) {
		fields.add(new String[] { name, value });
	}

	public void addFile(String fileName, InputStream in, int length) {
		this.fileName = fileName;
		this.fileStream = in;
		this.fileLength = length;
	}

	public void setRequestMethod(String method) {
		this.method = method;
	}

	public void setCredentials(String user, String password) {
		// For user a and password b this gives "Basic YTpi".
		authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes());
	}

	/**
	 * Sends the request; the file part goes under fileFieldName.
	 */
	public void uploadWithProgress(Activity activity, TextView percentView, int totalBytes, String fileFieldName, String screenName) throws Exception {
		// Built in memory first, so its size is known before connecting.
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		for (String[] field : fields) {
			head.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n" + field[1] + "\r\n").getBytes("UTF-8"));
		}
		head.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileFieldName + "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		// The tail is 49 bytes, so a 300-byte head and a 1000-byte file declare 1349 bytes.
		byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");

		connection = (HttpURLConnection) new URL("http", host, path).openConnection();
		connection.setRequestMethod(method);
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		if (authorization != null) connection.setRequestProperty("Authorization", authorization);
		// Exactly this many bytes must then be written, or the connection rejects the request.
		connection.setFixedLengthStreamingMode((long) head.size() + fileLength + tail.length);

		OutputStream out = connection.getOutputStream();
		out.write(head.toByteArray());
		// Only the file bytes drive the shown percent; the head has already gone out.
		InputStream in = new ProgressInputStream(fileStream, activity, percentView, totalBytes, screenName);
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.write(tail);
		out.close();
	}

	public String getResponse() throws Exception {
		// Statuses of 400 and above carry their body on the error stream; a missing stream yields
		// "".
		InputStream in = getStatusCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (in == null) return "";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) {
			body.write(buffer, 0, read);
		}
		in.close();
		return body.toString("UTF-8");
	}

	public int getStatusCode() throws Exception {
		return connection.getResponseCode();
	}

	public void disconnect() {
		// Does nothing when no upload has opened a connection.
		if (connection != null) connection.disconnect();
	}
}
