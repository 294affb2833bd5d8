/*
 * Keeps a TabHost and a ViewPager in step and creates each page's fragment from its tab's class
 * and arguments. The constructor registers the adapter as tab listener, pager adapter and pager
 * listener. A tab click moves the pager through onTabChanged, and a swipe moves the tab through
 * onPageSelected. Fragments made by getItem are kept by position in a map, which lookups, refresh
 * and selection then read. While the pager is scrolling, selection work waits in pendingSwitch
 * until the scroll state returns to idle, and pager events are also passed to an optional outer
 * listener.
 */
package com.qihoo.srouter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.qihoo.srouter.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter implements TabHost
        .OnTabChangeListener, ViewPager.OnPageChangeListener {

    private final AbsSubTabFragmentActivity activity;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    /**
     * Fragments by position, filled only by getItem; destroyItem does nothing, so entries stay
     * until clearFragments empties the map.
     */
    private Map fragments = new HashMap<Integer, Fragment>();
    Fragment currentFragment;
    /**
     * Work deferred by selectFragment while the pager moves; it runs once and is cleared when
     * scrolling returns to idle.
     */
    private Runnable pendingSwitch;
    /**
     * True from any non-idle scroll state until SCROLL_STATE_IDLE arrives.
     */
    private boolean pageScrolling;

    private ViewPager.OnPageChangeListener pageListener;

    public TabFragmentAdapter(AbsSubTabFragmentActivity activity, TabHost tabHost, ViewPager viewPager, ViewPager.OnPageChangeListener listener) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.tabHost = tabHost;
        this.viewPager = viewPager;
        this.pageListener = listener;
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost.addTab rejects a spec without content, so each spec gets a factory; the visible
        // pages come from the pager.
        tabSpec.setContent(new TabContentFactory(activity));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        // Added to tabs before the host, so a tab change fired while adding already sees this tab
        // counted in getCount().
        tabs.add(info);
        tabHost.addTab(tabSpec);
        // Tells the pager that getCount grew, so it can create the new page.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * A later getItem call for the same position overwrites the earlier entry.
     */
    private void putFragment(int position, Fragment item) {
        Integer index = Integer.valueOf(position);
        if (fragments.containsKey(index)) {
            fragments.remove(index);
        }
        fragments.put(index, item);
    }

    public Map getFragmentMap() {
        return fragments;
    }

    public Fragment getCurrentFragment() {
        // Looks up by the tab host's current index, so the result is null if the pager has not
        // created that page yet.
        return getFragment(tabHost.getCurrentTab());
    }

    /**
     * Returns null for positions the pager has not created through getItem, and for every position
     * after clearFragments.
     */
    public Fragment getFragment(int position) {
        Integer index = Integer.valueOf(position);
        if (fragments.containsKey(index)) {
            return (Fragment) fragments.get(index);
        }
        return null;
    }

    /**
     * Calls onRefresh on the fragment at this position; nothing happens before the pager has
     * produced it.
     */
    public void refreshTab(int position) {
        Fragment fragment = getFragment(position);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onRefresh();
        }
    }

    /**
     * Records the fragment at this position as current. If the pager is scrolling, the follow-up
     * waits in pendingSwitch; otherwise onHide is called on that fragment at once.
     */
    public void selectFragment(int postion) {
        currentFragment = getFragment(postion);
        if (pageScrolling) {
            // Run once the pager has settled
            pendingSwitch = new TabSwitchTask2(this);
        } else {
            if (currentFragment != null && (currentFragment instanceof BaseFragment)) {
                ((BaseFragment) currentFragment).onHide();
            }
        }
    }

    /**
     * Acts on the fragment recorded by the previous selection, because onTabChanged calls this
     * before selectFragment replaces currentFragment.
     */
    private void hideCurrentFragment() {
        if (currentFragment != null && (currentFragment instanceof BaseFragment)) {
            ((BaseFragment) currentFragment).onCreateData();
        }
    }

    @Override
    public Fragment getItem(int position) {
        Logger.debug("AbsSubTabActivity", "getItem position = " + position);
        TabInfo info = tabs.get(position);
        // Each call makes a new fragment instance and records it under this position.
        Fragment f = Fragment.instantiate(activity, info.clazz.getName(), info.args);
        putFragment(position, f);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void onTabChanged(String tabId) {
        Logger.debug("AbsSubTabActivity", "onTabChanged tabId = " + tabId);
        // The tab host already holds the new tab, so its index drives the pager.
        int pos = this.tabHost.getCurrentTab();
        this.viewPager.setCurrentItem(pos);
        // Tab visibility is updated only when the activity has a helper set.
        if (((AbsSubTabFragmentActivity) activity).tabHelper != null) {
            ((AbsSubTabFragmentActivity) activity).tabHelper.setTabVisibility(pos);
        }
        hideCurrentFragment();
        selectFragment(pos);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        Logger.debug("AbsSubTabActivity", "onPageSelected position = " + position);
        TabWidget widget = tabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        // Descendant focus is blocked during the switch so the tab widget does not take focus; the
        // old setting is restored afterwards. setCurrentTab fires onTabChanged, which sets the
        // pager to this same position.
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        tabHost.setCurrentTab(position);
        widget.setDescendantFocusability(oldFocusability);
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.debug("AbsSubTabActivity", "onPageScrollStateChanged state = " + state);
        // Idle ends scrolling and runs any deferred switch once; every other state marks the pager
        // as scrolling.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            pageScrolling = false;
            if (pendingSwitch != null) {
                pendingSwitch.run();
                pendingSwitch = null;
            }
        } else {
            pageScrolling = true;
        }
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    public void clearFragments() {
        fragments.clear();
    }

}
