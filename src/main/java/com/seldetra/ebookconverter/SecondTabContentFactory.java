/*
 * Supplies the second tab's content for a TabHost by returning the viewAllFiles screen's existing
 * convertedContainer view, whatever the tab tag.
 */
package com.seldetra.ebookconverter;

import android.view.View;
import android.widget.TabHost;

final class SecondTabContentFactory implements TabHost.TabContentFactory {
    final viewAllFiles activity;
    SecondTabContentFactory(viewAllFiles viewallfiles)
    {
        activity = viewallfiles;
    }

    public final View createTabContent(String tag) {
        return activity.convertedContainer;
    }

}
