/*
 * Sits between the upload file and the connection, adding each read's byte count to a running
 * total. It posts a new percentage to the UI thread only when the whole-number value changes.
 */
package com.seldetra.ebookconverter;

import android.app.Activity;
import android.widget.TextView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes the bytes on and shows how much of totalBytes has been read as "N%" in the view, on the
 * UI thread.
 */
public final class ProgressInputStream extends FilterInputStream {

	final Activity activity;
	final TextView percentView;
	final int totalBytes;
	final String screenName;
	long bytesRead = 0;
	/**
	 * Starts at -1 so that the first non-empty read always posts, even at 0%.
	 */
	int shownPercent = -1;

	public ProgressInputStream(InputStream in, Activity activity, TextView percentView, int totalBytes, String screenName) {
		super(in);
		this.activity = activity;
		this.percentView = percentView;
		this.totalBytes = totalBytes;
		this.screenName = screenName;
	}

	@Override
	public int read() throws IOException {
		int b = super.read();
		if (b != -1) progress(1);
		return b;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		int n = super.read(buffer, offset, length);
		if (n > 0) progress(n);
		return n;
	}

	private void progress(int n) {
		bytesRead += n;
		// For example, 2500 of 10000 bytes gives 25; reads past the total stay at 100, and a total
		// of 0 or less shows 100.
		final int percent = totalBytes > 0 ? (int) Math.min(100, bytesRead * 100 / totalBytes) : 100;
		if (percent == shownPercent) return;
		shownPercent = percent;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				percentView.setText(percent + "%");
			}
		});
	}
}
