package com.seldetra.ebookconverter;

import android.view.View;

final class ConvertStartListener
implements android.view.View.OnClickListener {
    final viewConvert activity;

    ConvertStartListener(viewConvert viewconvert)
    {
        activity = viewconvert;
    }

    /**
     * Returns to the start screen.
     */
    public final void onClick(View v)
    {
        activity.openStartScreen();
    }
}
