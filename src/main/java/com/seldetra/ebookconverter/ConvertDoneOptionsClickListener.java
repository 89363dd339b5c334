/*
 * Button handler on the viewConvertDone screen that shows a "What to do?" list built from
 * nextStepOptions. The tapped row index goes to ConvertDoneOptionListener, which looks the label
 * up in that same array.
 */
package com.seldetra.ebookconverter;

import android.app.AlertDialog;
import android.view.View;

final class ConvertDoneOptionsClickListener implements android.view.View.OnClickListener {
    
    final viewConvertDone activity;
    
    ConvertDoneOptionsClickListener(viewConvertDone viewconvertdone) {
        activity = viewconvertdone;
    }
    
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("What to do?");
        builder.setItems(activity.nextStepOptions, new ConvertDoneOptionListener(this));
        builder.show();
    }
}
