package com.seldetra.ebookconverter;

import android.widget.TextView;

final class AddStatusLineRunnable implements Runnable {

    final viewConvertStart owner;

    AddStatusLineRunnable(viewConvertStart start) {
        owner = start;
    }

    /**
     * Appends owner.statusText as a header line; a failure to add it is ignored.
     */
    public final void run() {
        try {
            TextView textView = ViewFactory.createHeaderTextView(owner, owner.statusText);
            owner.contentLayout.addView(textView);
        } catch (Exception e) {

        }
    }
}
