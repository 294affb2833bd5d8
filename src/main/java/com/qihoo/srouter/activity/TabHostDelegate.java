/*
 * Contract for binding a TabHost, selecting tabs, building a page's tab view and toggling tab
 * visibility.
 */
package com.qihoo.srouter.activity;

import android.view.View;
import android.widget.TabHost;

public interface TabHostDelegate {

	void bindTabHost(TabHost tabHost);

	void setCurrentTab(int item);

	View createTabView(PageEntry page);

	void setTabVisibility(int visibility);

}
