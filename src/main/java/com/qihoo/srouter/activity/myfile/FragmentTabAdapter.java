/*
 * Keeps a TabHost and a ViewPager in step and tracks each page's fragment. addTab records a
 * TabEntry and adds a tab. The pager later calls getItem, which instantiates that entry's fragment
 * class with its arguments and stores it by position. A tab change moves the pager, the indicator
 * and the active fragment. A swipe selects the matching tab and reports the fragment to the
 * activity.
 */
package com.qihoo.srouter.activity.myfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.qihoo.srouter.comp.RouterViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FragmentTabAdapter extends android.support.v4.app.FragmentPagerAdapter implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {
    private final MyFileSubTabActivity activity;

    private final TabHost tabHost;

    private final RouterViewPager viewPager;

    private Fragment currentFragment;

    /**
     * Holds one TabEntry per added tab, in order, so a list index is both the tab index and the
     * pager position.
     */
    private final ArrayList tabs = new ArrayList();

    /**
     * Maps an Integer position to the fragment getItem created for it. Positions not yet created
     * have no entry.
     */
    private Map fragments = new HashMap();

    /**
     * Instantiates a new Fragment tab adapter.
     *
     * @param activity the activity
     * @param tabHost  the tab host
     * @param pager    the pager
     */
    public FragmentTabAdapter(MyFileSubTabActivity activity,
                              TabHost tabHost, RouterViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;

        this.tabHost = tabHost;
        this.viewPager = pager;

        // Registering as tab listener, pager adapter and page listener sends both directions of
        // navigation through this object.
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    /**
     * Add tab.
     *
     * @param tabSpec    the tab spec
     * @param fragmentClass    the fragment class
     * @param args       the args
     * @param indicator  the indicator view
     */
    public void addTab(TabHost.TabSpec tabSpec, Class fragmentClass, Bundle args, View indicator) {
        // The tab's own content comes from a DummyTabFactory; the page the user sees is the
        // pager's fragment for that position.
        tabSpec.setContent(new DummyTabFactory(activity));
        String tag = tabSpec.getTag();

        TabEntry info = new TabEntry(tag, fragmentClass, args);
        info.indicatorView = indicator;
        tabs.add(info);
        if (info.arguments != null) {
            info.arguments.getBoolean("tabInfo");
            info.arguments.getInt("type");
        }

        tabHost.addTab(tabSpec);
        // Lets the pager pick up the new count from getCount.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * Put fragment.
     *
     * @param index    the index
     * @param fragment the fragment
     */
    private void putFragment(int index, Fragment fragment) {
        // Each position holds one fragment; a later instance for the same position replaces the
        // earlier one.
        if (fragments.containsKey(Integer.valueOf(index))) {
            fragments.remove(Integer.valueOf(index));
        }
        fragments.put(Integer.valueOf(index), fragment);
    }

    /**
     * Gets fragments.
     *
     * @return the fragments
     */
    public Map getFragments() {
        return fragments;
    }

    /**
     * Gets current fragment.
     *
     * @return the current fragment
     */
    public Fragment getCurrentFragment() {
        return getFragment(tabHost.getCurrentTab());
    }

    /**
     * Gets first fragment.
     *
     * @return the first fragment
     */
    public Fragment getFirstFragment() {
        return getFragment(0);
    }

    /**
     * Gets fragment.
     *
     * @param index the index
     * @return the fragment
     */
    public Fragment getFragment(int index) {
        // Returns null for a position getItem has not reached yet, or after clearFragments.
        Integer key = Integer.valueOf(index);
        Fragment fragment = fragments.containsKey(key) ?
                (Fragment) fragments.get(key) : null;
        return fragment;
    }

    /**
     * Activate fragment.
     *
     * @param index the index
     */
    public void activateFragment(int index) {
        // Stores the fragment for index as current, which may be null, and calls onHide on it when
        // it is a FileTabFragment. deactivateFragment calls onCreateData on whatever is stored
        // here.
        currentFragment = getFragment(index);
        if (currentFragment != null
                && currentFragment instanceof FileTabFragment) {
            ((FileTabFragment) currentFragment).onHide();
        }
    }

    private void deactivateFragment() {
        if (currentFragment != null
                && currentFragment instanceof FileTabFragment) {
            ((FileTabFragment) currentFragment).onCreateData();
        }
    }

    @Override
    public Fragment getItem(int position) {
        TabEntry info = (TabEntry) tabs.get(position);
        // Builds a new fragment from the entry's class and bundle. The bundle is null for tabs
        // added without arguments.
        Fragment fragment = Fragment.instantiate(activity,
                info.fragmentClass.getName(), info.arguments);
        putFragment(position, fragment);

        return fragment;
    }


    /**
     * Because no page is removed, map entries stay valid for every position already created.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Fragments are kept; nothing is destroyed here.
    }

    @Override
    public void onTabChanged(String tabId) {
        int currentTab = tabHost.getCurrentTab();
        TabEntry info = (TabEntry) tabs.get(currentTab);
        if (info.arguments != null) {
            info.arguments.getBoolean("tabInfo");
            info.arguments.getInt("type");
            info.indicatorView.setVisibility(View.GONE);
        }
        viewPager.setCurrentItem(currentTab);
        activity.moveIndicator(currentTab);

        // deactivateFragment must run first, because it acts on currentFragment, which
        // activateFragment then overwrites with the new tab's fragment.
        deactivateFragment();
        activateFragment(currentTab);
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        TabWidget tabWidget = tabHost.getTabWidget();
        int oldFocusability = tabWidget.getDescendantFocusability();
        // Descendant focus is blocked while the tab switches, so the tab widget's children don't
        // take focus from the pager. The previous setting is then restored.
        tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // For a different tab, this fires onTabChanged, which moves the indicator and swaps the
        // active fragment.
        tabHost.setCurrentTab(position);
        tabWidget.setDescendantFocusability(oldFocusability);
        activity.onFragmentChanged(getFragment(position));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Clear fragments.
     */
    public void clearFragments() {
        fragments.clear();
    }

}
