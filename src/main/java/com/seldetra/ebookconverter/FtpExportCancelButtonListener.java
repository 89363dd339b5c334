/*
 * Forwards every click on the FTP cancel button to activity.toggleCancelDialog(); the clicked view
 * is not used.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class FtpExportCancelButtonListener
    implements android.view.View.OnClickListener
{

    final viewExportFTP activity;

    FtpExportCancelButtonListener(viewExportFTP viewexportftp)
    {
        activity = viewexportftp;
    }

    public final void onClick(View view)
    {
        activity.toggleCancelDialog();
    }
}
