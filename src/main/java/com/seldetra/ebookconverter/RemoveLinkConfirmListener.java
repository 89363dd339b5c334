/*
 * Positive-button handler for the single remove-link confirmation; it walks back through
 * FileDeleteChoiceListener and FileActionListener to the viewAllFiles screen and calls
 * removeEntry.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class RemoveLinkConfirmListener
implements android.content.DialogInterface.OnClickListener {
    final FileDeleteChoiceListener choiceListener;

    RemoveLinkConfirmListener(FileDeleteChoiceListener filedeletechoicelistener)
    {
        choiceListener = filedeletechoicelistener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        choiceListener.actionListener.activity.removeEntry();
    }
}
