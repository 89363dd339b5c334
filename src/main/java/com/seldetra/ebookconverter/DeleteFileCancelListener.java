/*
 * Negative-button handler for the single-file delete confirmation; it does nothing, so choosing No
 * just closes the dialog and keeps the file.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class DeleteFileCancelListener
implements android.content.DialogInterface.OnClickListener {
    final FileDeleteChoiceListener choiceListener;

    DeleteFileCancelListener(FileDeleteChoiceListener filedeletechoicelistener)
    {
        choiceListener = filedeletechoicelistener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
