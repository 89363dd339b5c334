/*
 * Switches the app notification to Uploading for the converting screen through
 * appActions.updateNotification.
 */
package com.seldetra.ebookconverter;

final class ShowUploadingStatusRunnable implements Runnable {

    final viewConvertStart owner;

    ShowUploadingStatusRunnable(viewConvertStart start) {
        owner = start;
    }

    public final void run() {
        DataAll.getInstance().appActions.updateNotification(owner, "Uploading", "Uploading...", true);
    }
}
