/*
 * Adds only a package-private constructor; every tab's content comes from
 * DummyTabFactory.createTabContent.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;

import com.qihoo.srouter.activity.myfile.DummyTabFactory;

/**
 * Tab content for the TabHost: an empty view of no size, since the pager shows the fragments.
 */
class TabContentFactory extends DummyTabFactory {

    TabContentFactory(Activity activity) {
        super(activity);
    }
}
