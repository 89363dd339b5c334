/*
 * Dialog button handler that finishes the start activity reached through the count runnable, then
 * ends the whole process.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener 
{
	final CountInfoDialogRunnable dialogRunnable;

	ExitClickListener(CountInfoDialogRunnable runnable) {
		dialogRunnable = runnable;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		dialogRunnable.countRunnable.startActivity.finish();
		// Exit status 0 terminates the process right after finish(), so no later lifecycle work is
		// relied on.
		System.exit(0);
	}
}
