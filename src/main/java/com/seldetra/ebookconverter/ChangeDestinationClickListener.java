/*
 * Button handler that opens the save-location dialog on the viewConvert screen by calling its
 * showSaveDialog method.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class ChangeDestinationClickListener
implements android.view.View.OnClickListener {
    final viewConvert activity;

    ChangeDestinationClickListener(viewConvert viewconvert)
    {
        activity = viewconvert;
    }

    public final void onClick(View v)
    {
        activity.showSaveDialog();
    }
}
