/*
 * Ok-button handler for the "file has been loaded" message: it releases the viewAllFiles screen's
 * views and then finishes that screen.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class FileActionOkListener
implements android.content.DialogInterface.OnClickListener {
    final FileActionListener actionListener;

    FileActionOkListener(FileActionListener fileactionlistener)
    {
        actionListener = fileactionlistener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        actionListener.activity.releaseViews();
        actionListener.activity.finish();
    }
}
