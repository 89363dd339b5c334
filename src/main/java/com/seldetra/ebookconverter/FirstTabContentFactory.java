/*
 * Supplies the first tab's content for a TabHost by returning the viewAllFiles screen's existing
 * sourceContainer view, whatever the tab tag.
 */
package com.seldetra.ebookconverter;

import android.view.View;
import android.widget.TabHost;

final class FirstTabContentFactory implements TabHost.TabContentFactory {
    final viewAllFiles activity;
    FirstTabContentFactory(viewAllFiles viewallfiles)
    {
        activity = viewallfiles;
    }

    public final View createTabContent(String tag) {
        return activity.sourceContainer;
    }
}
