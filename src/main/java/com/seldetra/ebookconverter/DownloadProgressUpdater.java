/*
 * Runnable run on the UI thread that shows download progress as a whole percent, capped at 100.
 */
package com.seldetra.ebookconverter;

final class DownloadProgressUpdater implements Runnable
{
	final UploadAndConvertTask owner;

    DownloadProgressUpdater(UploadAndConvertTask task)
    {
    	owner = task;
    }

    @Override
    public final void run() {
        // Uses float division, so 7680 of 15360 bytes gives 50. A zero total gives infinity, which
        // casts to Integer.MAX_VALUE and is then capped to 100.
        int progress = (int) ((float)owner.bytesDone / owner.totalBytes * 100);
        progress = progress > 100 ? 100 : progress;
		owner.activity.percentDetailView.setText(progress + "%");
    }
}
