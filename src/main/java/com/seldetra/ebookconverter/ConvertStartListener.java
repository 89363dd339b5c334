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
     * Opens the progress screen, which runs the conversion.
     */
    public final void onClick(View v)
    {
        activity.openProgressScreen();
    }
}
