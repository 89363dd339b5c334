/*
 * Maps the spinner's selected label to a target value: the displayed text is looked up in
 * targetNames, and the value at the same index in targetValues becomes owner.targetValue.
 */
package com.seldetra.ebookconverter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class TargetSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

    final viewEbookSettings owner;

    TargetSpinnerSelectedListener(viewEbookSettings settings) {
        owner = settings;
    }

    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        TextView tv = (TextView) view;
        // The match is by text, not by pos; the first matching name wins, and no match leaves
        // targetValue unchanged.
        for (int i = 0; i < owner.targetNames.length; i++) {
            if (owner.targetNames[i].equals(tv.getText())) {
                owner.targetValue = owner.targetValues[i];
                break;
            }
        }
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
