package com.seldetra.ebookconverter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the field's text with the new input in place parses as an integer in
 * range. Returning null keeps the edit and returning an empty string drops it.
 */
public final class RangeInputFilter implements InputFilter {
    private int minValue;
    private int maxValue;

    public RangeInputFilter(int max) {
        this.minValue = 0;
        this.maxValue = max;
    }

    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // With max 100, existing "9" plus typed "5" gives 95 and is kept. Typed "55" gives 955
            // and is dropped. Input typed at the start, or over a selection, goes where it lands.
            int value = Integer.parseInt(new StringBuilder(dest.toString()).replace(dstart, dend, source.subSequence(start, end).toString()).toString());
            if (maxValue > minValue) {
                if(value < minValue || value > maxValue) {
                    return "";
                }
            } else if (value < maxValue || value > minValue) {
                return "";
            }
            return null;
        } catch (NumberFormatException e) { }
        // input that is not a number is rejected
        return "";
    }
}
