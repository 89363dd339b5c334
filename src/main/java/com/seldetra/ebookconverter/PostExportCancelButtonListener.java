/*
 * Forwards every click on the POST cancel button to activity.toggleCancelDialog(); the clicked
 * view is not used.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class PostExportCancelButtonListener
    implements android.view.View.OnClickListener
{

    final viewExportPOST activity;

    PostExportCancelButtonListener(viewExportPOST viewexportpost)
    {
        activity = viewexportpost;
    }

    public final void onClick(View view)
    {
        activity.toggleCancelDialog();
    }
}
