package com.seldetra.ebookconverter;

import android.view.View;

/**
 * Click handler that opens or closes the cancel dialog.
 */
final class FtpExportStartClickListener
    implements android.view.View.OnClickListener
{

    final viewExportFTP activity;

    FtpExportStartClickListener(viewExportFTP viewexportftp)
    {
        activity = viewexportftp;
    }

    public final void onClick(View view)
    {
        activity.toggleCancelDialog();
    }
}
