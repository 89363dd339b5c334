/*
 * List-row handler for the original-files tab: the row position indexes sourcePaths, and that path
 * goes to onSourceFileClick tagged "original".
 */
package com.seldetra.ebookconverter;

import android.view.View;
import android.widget.AdapterView;

final class OriginalItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final viewAllFiles activity;

    OriginalItemClickListener(viewAllFiles viewallfiles)
    {
        activity = viewallfiles;
    }

    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        activity.onSourceFileClick(activity.sourcePaths.get(position), "original");
    }
}
