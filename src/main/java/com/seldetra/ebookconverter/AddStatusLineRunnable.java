/*
 * Appends the owner's statusText as a header text line to its content layout, and silently ignores
 * any failure while adding it.
 */
package com.seldetra.ebookconverter;

final class AddStatusLineRunnable implements Runnable {

    final viewConvertStart owner;

    AddStatusLineRunnable(viewConvertStart start) {
        owner = start;
    }

    public final void run() {
        try {
            owner.contentLayout.addView(ViewFactory.createHeaderTextView(owner, owner.statusText));
        } catch (Exception e) {

        }
    }
}
