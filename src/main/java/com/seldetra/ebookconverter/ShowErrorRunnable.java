package com.seldetra.ebookconverter;

final class ShowErrorRunnable implements Runnable {

    final viewConvertStart owner;

    ShowErrorRunnable(viewConvertStart start) {
        owner = start;
    }

    /**
     * Shows errorText as the body of an error dialog.
     */
    public final void run() {
        AppUtils.showMessageDialog(owner, "Error", owner.errorText);
    }
}
