/*
 * Binds Bitmap values from a SimpleAdapter row into ImageViews. Returning false for any other view
 * or value makes SimpleAdapter fall back to its default binding.
 */
package com.seldetra.ebookconverter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

final class BitmapViewBinder implements SimpleAdapter.ViewBinder 
{
	final FileBrowser browser;

	BitmapViewBinder(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public final boolean setViewValue(View view,
			Object data, String textRepresentation) {
		boolean isBitmap = false;
		if ((view instanceof ImageView)
				& (data instanceof Bitmap)) {
			((ImageView) view)
					.setImageBitmap((Bitmap) data);
			isBitmap = true;
		}
		return isBitmap;
	}
}
