/*
 * List-row handler for the converted tab: the row position indexes convertedPaths, so positions
 * must line up with that list, and the path goes to onSourceFileClick tagged "converted".
 */
package com.seldetra.ebookconverter;

import android.view.View;
import android.widget.AdapterView;

final class ConvertedItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final viewAllFiles activity;

    ConvertedItemClickListener(viewAllFiles viewallfiles)
    {
        activity = viewallfiles;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.onSourceFileClick(activity.convertedPaths.get(position), "converted");
    }
}
