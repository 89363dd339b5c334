/*
 * Keeps the settings screen's encoding choice in step with its spinner: each selection looks up
 * the row's label in the owner's encodingNames and stores the value at the same index of
 * encodingValues, so both arrays must share one order.
 */
package com.seldetra.ebookconverter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class EncodingSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

    final viewEbookSettings owner;

    EncodingSpinnerSelectedListener(viewEbookSettings settings) {
        owner = settings;
    }

    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        TextView tv = (TextView) view;
        for (int i = 0; i < owner.encodingNames.length; i++) {
            // With no matching name, encodingValue keeps its earlier value.
            if (owner.encodingNames[i].equals(tv.getText())) {
                owner.encodingValue = owner.encodingValues[i];
                break;
            }
        }
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
