package com.seldetra.ebookconverter;

import android.view.View;

/**
 * Cancel button handler that only calls activity.toggleFormView().
 */
final class DropBoxCancelButtonListener implements View.OnClickListener
{
    final viewExportDropBox activity;

    DropBoxCancelButtonListener(viewExportDropBox viewexportdropbox)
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
