/*
 * Click handler for the convert screen's cancel button that only delegates to confirmCancel on the
 * owning viewConvertStart.
 */
package com.seldetra.ebookconverter;

import android.view.View;

final class ConfirmCancelClickListener implements View.OnClickListener {

    final viewConvertStart owner;

    ConfirmCancelClickListener(viewConvertStart start) {
        owner = start;
    }

    public final void onClick(View v) {
        owner.confirmCancel();
    }
}
