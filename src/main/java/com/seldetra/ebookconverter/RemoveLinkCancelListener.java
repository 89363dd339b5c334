/*
 * Negative-button handler for the single remove-link confirmation; it does nothing, so choosing No
 * closes the dialog and keeps the link.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class RemoveLinkCancelListener
implements android.content.DialogInterface.OnClickListener {
    final FileDeleteChoiceListener choiceListener;

    RemoveLinkCancelListener(FileDeleteChoiceListener filedeletechoicelistener)
    {
        choiceListener = filedeletechoicelistener;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
