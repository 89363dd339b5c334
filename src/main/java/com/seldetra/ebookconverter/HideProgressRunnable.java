/*
 * Ends the converting screen's busy state: it hides the progress bar, sets canFinish and turns the
 * cancel button into a Close button.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class HideProgressRunnable implements Runnable {

    final viewConvertStart owner;

    HideProgressRunnable(viewConvertStart start) {
        owner = start;
    }

    public final void run() {

        owner.progressBar.setVisibility(View.INVISIBLE);
        owner.canFinish = true;
        owner.cancelButton.setText("Close");

    }
}
