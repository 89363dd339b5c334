/*
 * Maps the spinner's selected label to a file extension. The label text is searched for in
 * formatLabels, and the extension at the same index in formatExtensions becomes selectedExtension,
 * so the two arrays must stay in the same order. The index is saved under "prevsel_" plus the
 * current sourceName, so each source keeps its own last choice.
 */
package com.seldetra.ebookconverter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class StartItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final viewStart startActivity;

    StartItemSelectedListener(viewStart viewStart) {
        startActivity = viewStart;
    }

    // Each step appends a marker so a failure can be reported as an error code
    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        startActivity.selectorErrorCode = startActivity.selectorErrorCode + "-5";
        TextView textView = (TextView) view;
        startActivity.selectorErrorCode = startActivity.selectorErrorCode + "-6";
        // Example: a match at index 1 appends "-5-6-7-7-8-9"; no match leaves one "-7" per label
        // and no "-8".
        int i2 = 0;
        while (i2 < startActivity.formatLabels.length) {
            startActivity.selectorErrorCode = startActivity.selectorErrorCode + "-7";
            if (startActivity.formatLabels[i2].equals(textView.getText())) {
                startActivity.selectorErrorCode = startActivity.selectorErrorCode + "-8";
                startActivity.selectedExtension = startActivity.formatExtensions[i2];
                startActivity.prefs.putInt("prevsel_" + DataAll.getInstance().sourceName, i2);
                startActivity.selectorErrorCode = startActivity.selectorErrorCode + "-9";
                return;
            }
            i2++;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        startActivity.selectorErrorCode = startActivity.selectorErrorCode + "-10";
    }
}
