/*
 * Button handler that opens the viewAllFiles screen, using the stored viewStart activity as the
 * intent's context and launcher.
 */
package com.seldetra.ebookconverter;

import android.content.Intent;
import android.view.View;

final class OpenAllFilesClickListener implements View.OnClickListener 
{
	final viewStart activity;

	OpenAllFilesClickListener(viewStart start) {
		activity = start;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity,
				viewAllFiles.class);
		activity.startActivity(intent);
	}
}
