/*
 * Positive-button handler for the single-file delete confirmation; it walks back through
 * FileDeleteChoiceListener and FileActionListener to the viewAllFiles screen and calls deleteEntry
 * there.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class DeleteFileConfirmListener
implements android.content.DialogInterface.OnClickListener {
    final FileDeleteChoiceListener choiceListener;

    DeleteFileConfirmListener(FileDeleteChoiceListener filedeletechoicelistener)
    {
        choiceListener = filedeletechoicelistener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        choiceListener.actionListener.activity.deleteEntry();
    }
}
