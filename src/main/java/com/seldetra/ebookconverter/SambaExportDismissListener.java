/*
 * A dialog button handler with an empty body: the button closes the dialog and nothing else
 * happens.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class SambaExportDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final viewExportSamba activity;

    SambaExportDismissListener(viewExportSamba viewexportsamba)
    {
        activity = viewexportsamba;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
