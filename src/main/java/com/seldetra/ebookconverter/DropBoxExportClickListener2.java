package com.seldetra.ebookconverter;

import android.view.View;

/**
 * Click handler that only calls activity.toggleForm().
 */
final class DropBoxExportClickListener2 implements View.OnClickListener
{
    final viewExportDropBox activity;

    DropBoxExportClickListener2(viewExportDropBox viewexportdropbox)
    {
        activity = viewexportdropbox;
    }

    /**
     * Every click toggles the form again, so two clicks restore the starting state.
     */
    public final void onClick(View view)
    {
        activity.toggleForm();
    }
}
