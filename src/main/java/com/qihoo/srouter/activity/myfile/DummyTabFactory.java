/*
 * Tab content factory that returns a fresh, blank View for every tab, whatever its tag.
 */
package com.qihoo.srouter.activity.myfile;

import android.app.Activity;
import android.view.View;
import android.widget.TabHost;

/**
 * Tab content for the TabHost: an empty view of no size, since the pager shows the fragments.
 */
public class DummyTabFactory implements TabHost.TabContentFactory {
    private final Activity activity;

    public DummyTabFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(activity);
        // A zero minimum size keeps the placeholder from taking room in the TabHost's content
        // area.
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
