/*
 * Shows the start activity's lastError text in an "Information" dialog; it is a Runnable so it can
 * be posted to run later.
 */
package com.seldetra.ebookconverter;

final class InfoRunnable implements Runnable
{
	final CountVisitorRunnable countRunnable;

	InfoRunnable(CountVisitorRunnable runnable) {
		countRunnable = runnable;
	}

	@Override
	public final void run() {
		AppUtils.showMessageDialog(countRunnable.startActivity,
				"Information", countRunnable.startActivity.lastError);
	}
}
