package com.seldetra.ebookconverter;

final class StartSelectorErrorRunnable implements Runnable {
    final viewStart startActivity;

    StartSelectorErrorRunnable(viewStart startActivity2) {
        startActivity = startActivity2;
    }

    @Override
    public final void run() {
        // Shows the marker trail collected in selectorErrorCode, which tells how far the selector got
        // before failing.
        AppUtils.showMessageDialog(startActivity, "Error", "We could not load the selector on this page. In order for us to fix this send us the following error code '" + startActivity.selectorErrorCode + "' to support@mail.example and we'll fix it asap. Thanks and our apologies. Ps, please close this window to prevent other errors from showing up.");
    }
}
