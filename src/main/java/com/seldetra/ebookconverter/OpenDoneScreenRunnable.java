/*
 * Completes a successful conversion: it marks the notification Done, opens viewConvertDone and
 * finishes the converting screen, so pressing back does not return to it.
 */
package com.seldetra.ebookconverter;

import android.content.Intent;

final class OpenDoneScreenRunnable implements Runnable {

    final viewConvertStart owner;

    OpenDoneScreenRunnable(viewConvertStart start) {
        owner = start;
    }

    public final void run() {
        DataAll.getInstance().appActions.updateNotification(owner, "Done", "Done...", true);

        Intent intent = new Intent(owner, viewConvertDone.class);
        owner.startActivity(intent);
        owner.finish();
    }
}
