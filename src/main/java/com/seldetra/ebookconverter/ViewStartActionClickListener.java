/*
 * Button handler that asks the stored viewStart activity to show its options dialog.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class ViewStartActionClickListener implements View.OnClickListener
{
	final viewStart activity;

	ViewStartActionClickListener(viewStart start) {
		activity = start;
	}

	@Override
	public final void onClick(View view) {
		activity.showOptionsDialog();
	}
}
