// Stand-in for the Dropbox Android SDK (a sign-in and storage service not rebuilt here).
package com.dropbox.client2;

/** Told how many of the total bytes an upload has sent so far. */
public abstract class ProgressListener {
    public abstract void onProgress(long bytes, long total);
}
