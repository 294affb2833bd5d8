/*
 * Hosts tabbed pages in a TabHost whose tabs are backed by fragments through TabFragmentAdapter,
 * with a ViewPager taken from the layout. onCreate first calls initTabConfig, then sets up the
 * host, the optional TabHostDelegate from createTabHelper, the adapter and the tabs from
 * getTabItems. onStart refreshes and onStop releases each BaseFragment the adapter holds, and
 * onStop also stores the current tab through saveTabPosition. Key events and activity results go
 * to the current fragment.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * sub tab activity base implements.(using ViewPager+Fragment)
 */
public abstract class AbsSubTabFragmentActivity extends SubTabActivity {
    /**
     * Built in onCreate; onStart and onStop read it without a null check, so they depend on
     * onCreate having finished.
     */
    public TabFragmentAdapter tabAdapter;

    protected TabHost tabHost;
    protected ViewPager pager;
    TabHostDelegate tabHelper;
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTabConfig();
        initTabs();
    }

    private void initTabs() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost taken from a layout needs setup() before any tab is added, and addTabSpecs
        // later calls newTabSpec on it.
        tabHost.setup();

        pager = (ViewPager) findViewById(R.id.pager);
        tabHelper = createTabHelper();
        if (tabHelper != null) {
            tabHelper.bindTabHost(tabHost);
        }

        initTabAdapter();
    }

    private void initTabAdapter() {
        // The listener passed here is whatever setPageChangeListener stored before this point,
        // which in onCreate means during initTabConfig or earlier; a later call does not reach
        // this adapter.
        tabAdapter = new TabFragmentAdapter(this, tabHost, pager, pageChangeListener);
        final ArrayList<PageEntry> tabs = getTabItems();

        // A null list leaves the host without tabs; setTabs is protected, so tabs can still be
        // added later.
        if (tabs != null) {
            setTabs(tabs);
        }
    }

    protected void setTabs(final List<PageEntry> tabs) {
        addTabSpecs(tabs);

        if (tabHelper != null) {
            tabHelper.setCurrentTab(tabHost.getCurrentTab());
        }

        // The default tab is selected by a posted TabSwitchTask, so the switch runs after the
        // current message, once the specs above are in place, while the delegate's tab visibility
        // is set at once.
        final int curPage = getDefaultTab();
        tabHost.post(new TabSwitchTask(this, curPage));

        // adjust view visibility by the tabhost.
        if (tabHelper != null) {
            tabHelper.setTabVisibility(curPage);
        }
    }

    protected void addTabSpecs(final List<PageEntry> tabItems) {
        if (tabItems != null) {
            for (PageEntry entry : tabItems) {
                TabHost.TabSpec spec = tabHost.newTabSpec(entry.getName());
                if (tabHelper != null) {
                    View tabView = tabHelper.createTabView(entry);
                    if (tabView != null) {
                        // The delegate's view is cast to TextView, so createTabView must return a
                        // TextView or null; null falls back to the entry's URL as the indicator
                        // text.
                        spec.setIndicator((TextView)tabView);
                    } else {
                        spec.setIndicator(entry.getUrl());
                    }
                } else {
                    spec.setIndicator(entry.getUrl());
                }

                tabAdapter.addTab(spec, entry.getTargetClass(), entry.extras);
            }
        }
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener l) {
        pageChangeListener = l;
    }

    /**
     * Saves the position of the current tab; implemented by subclasses.
     * @param position    index of the current tab.
     */
    public abstract void saveTabPosition(int position);

    protected abstract TabHostDelegate createTabHelper();

    public abstract void initTabConfig();

    public abstract ArrayList<PageEntry> getTabItems();

    public abstract int getDefaultTab();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("AbsSubTabActivity", "onActivityResult requestCode = " + requestCode);
        if(null != tabAdapter) {
            // Only the fragment stored under the current tab index gets the result.
            final Fragment fragment = (Fragment) tabAdapter.getFragmentMap().get(tabHost.getCurrentTab());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("AbsSubTabActivity", "onResume");
        pager.post(new TabRefreshTask(this));
    }

    @Override
    protected void onDestroy() {
        Logger.debug("AbsSubTabActivity", "onDestroy");
        super.onDestroy();

        if (tabAdapter != null) {
            tabAdapter.clearFragments();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state is intentionally not saved
    }


    // process the key event by current fragment.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final Fragment fragment = getCurrentFragment();
        // The current fragment is cast to BaseFragment, so each tab fragment must be one. When it
        // consumes the key, the activity's default handling is skipped.
        if(fragment != null && ((BaseFragment)fragment).onKeyEvent(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected Fragment getCurrentFragment() {
        return tabAdapter != null ? tabAdapter.getCurrentFragment() : null;
    }


    // activity status changed listener.
    @Override
    protected void onStart() {
        Logger.debug("AbsSubTabActivity", "onStart");
        super.onStart();

        for (final Fragment fragment : (Collection<Fragment>) tabAdapter.getFragmentMap().values()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onRefresh();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("AbsSubTabActivity", "onStop");
        saveTabPosition(tabHost.getCurrentTab());

        for (final Fragment fragment : (Collection<Fragment>) tabAdapter.getFragmentMap().values()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onRelease();
            }
        }
    }
}
