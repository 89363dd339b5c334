/*
 * A dialog button handler with an empty body: the button closes the dialog and nothing else
 * happens.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class PostExportDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final viewExportPOST activity;

    PostExportDismissListener(viewExportPOST viewexportpost)
    {
        activity = viewexportpost;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
