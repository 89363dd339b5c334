/*
 * Static helpers that build single Android views in code from a context, each returning a new view
 * with a few properties set. Buttons and text fields take their background alpha from DataAll's
 * backgroundAlpha, so that value must be set before they are built. Header and section labels look
 * different on devices older than Honeycomb.
 */
package com.seldetra.ebookconverter;

import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class ViewFactory {
    
    public static CheckBox createCheckBox(final Context context, final String text, final boolean state) {
        final CheckBox checkBox = new CheckBox(context);
        checkBox.setText(text);
        checkBox.setChecked(state);
        return checkBox;
    }
    
    /**
     * Number field whose text starts as num and that accepts whole numbers up to maxValue.
     */
    public static EditText createNumberEditText(final Context context, final int num, final int maxValue) {
        final EditText inputBox = new EditText(context);
        // The text is set before the filter is attached, so the starting value is not checked
        // against the range and a num above maxValue still shows.
        inputBox.setText(new StringBuilder().append(num).toString());
        inputBox.setSingleLine();
        inputBox.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputBox.getBackground().setAlpha(DataAll.getInstance().backgroundAlpha);
        // Only whole numbers from zero to maxValue get through, so a field built with 999 accepts
        // 0 through 999.
        inputBox.setFilters(new InputFilter[] { new RangeInputFilter(maxValue) });
        return inputBox;
    }
    
    public static RelativeLayout createRelativeLayout(final Context context) {
        final RelativeLayout layout = new RelativeLayout(context);
        // The params are LinearLayout ones, so they apply when the parent is a LinearLayout; the
        // layout fills the parent's width and wraps its height.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }
    
    public static TextView createTextView(final Context context, final String text) {
        final TextView textView = new TextView(context);
        textView.setText(text);
        return textView;
    }
    
    public static LinearLayout createVerticalLinearLayout(final Context context) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }
    
    public static TextView createHeaderTextView(final Context context, final String text) {
        TextView textView;
        // Before Honeycomb the header gets a fixed background color; from Honeycomb on it is a
        // plain TextView with the default look.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            textView = new TextView(context);
            textView.setBackgroundColor(-10976606);
            textView.setText(text);
        }
        else {
            textView = new TextView(context);
            textView.setText(text);
        }
        return textView;
    }
    
    public static Button createRelativeButton(final Context context) {
        final Button button = new Button(context);
        // The id lets RelativeLayout rules place other views relative to this button.
        button.setId(101);
        button.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        button.getBackground().setAlpha(DataAll.getInstance().backgroundAlpha);
        return button;
    }
    
    public static TextView createSectionTextView(final Context context, final String text) {
        TextView textView;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            textView = new TextView(context);
            // getTextSize returns pixels and the new size is set in pixels, so the increase is
            // exact: a 14px default becomes 18px.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() + 4.0f);
            textView.setText(text);
        }
        else {
            // From Honeycomb on, the list separator style attribute gives the section title the
            // system's separator look.
            textView = new TextView(context, null, android.R.attr.listSeparatorTextViewStyle);
            textView.setText(text);
        }
        return textView;
    }
    
    public static Button createWeightedButton(final Context context) {
        final Button button = new Button(context);
        button.setId(101);
        // Weight 1 shares spare width equally among these buttons in a horizontal LinearLayout;
        // with three of them, each gets a third of the leftover space.
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        button.getBackground().setAlpha(DataAll.getInstance().backgroundAlpha);
        return button;
    }
    
    public static EditText createEditText(final Context context, final String text) {
        final EditText inputBox = new EditText(context);
        // StringBuilder.append writes "null" for a null text, so a null argument shows as that
        // word rather than failing.
        inputBox.setText(new StringBuilder().append(text).toString());
        inputBox.setSingleLine();
        inputBox.getBackground().setAlpha(DataAll.getInstance().backgroundAlpha);
        return inputBox;
    }
    
    public static ScrollView createScrollView(final Context context) {
        return new ScrollView(context);
    }
    
    public static TextView createSpacerTextView(final Context context) {
        final TextView textView = new TextView(context);
        textView.setText(" ");
        return textView;
    }
}
