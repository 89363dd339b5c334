/*
 * Runs after the converted file is deleted: it calls appActions.removeRecentEntry for the activity
 * reached through the two owner links, then releases that activity's views and finishes it.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class CloseAfterRemoveClickListener implements DialogInterface.OnClickListener {

    final RemoveConvertedClickListener owner;

    CloseAfterRemoveClickListener(RemoveConvertedClickListener parentListener) {
        owner = parentListener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        DataAll.getInstance().appActions.removeRecentEntry(owner.owner.optionsListener.activity);
        owner.owner.optionsListener.activity.releaseViews();
        owner.owner.optionsListener.activity.finish();
    }
}
