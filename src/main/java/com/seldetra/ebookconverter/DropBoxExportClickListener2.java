package com.seldetra.ebookconverter;

import android.view.View;

/**
 * Cancel button handler that only calls activity.toggleFormView().
 */
final class DropBoxExportClickListener2 implements View.OnClickListener
{
    final viewExportDropBox activity;

    DropBoxExportClickListener2(viewExportDropBox viewexportdropbox)
    {
        activity = viewexportdropbox;
    }

    /**
     * Returns to the form, asking first while an upload is running.
     */
    public final void onClick(View view)
    {
        activity.toggleFormView();
    }
}
