/*
 * Sets the app notification to the Error state for the converting screen through
 * appActions.updateNotification.
 */
package com.seldetra.ebookconverter;

final class ShowErrorStatusRunnable implements Runnable {

    final viewConvertStart owner;

    ShowErrorStatusRunnable(viewConvertStart start) {
        owner = start;
    }

    public final void run() {
        DataAll.getInstance().appActions.updateNotification(owner, "Error", "Error...", true);
    }
}
