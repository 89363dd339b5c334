/*
 * A dialog button handler with an empty body: the button closes the dialog and nothing else
 * happens.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class FtpExportDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    final viewExportFTP activity;

    FtpExportDismissListener(viewExportFTP viewexportftp)
    {
        activity = viewexportftp;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
