/*
 * Posted by setupTabs after the tabs exist. It selects the default tab and reports that tab's
 * fragment, which is null if the pager has not created it yet.
 */
package com.qihoo.srouter.activity.myfile;

class TabSelectRunnable implements Runnable {
    final MyFileSubTabActivity activity;

    final int tabIndex;

    TabSelectRunnable(MyFileSubTabActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void run() {
        activity.tabHost.setCurrentTab(tabIndex);
        activity.onFragmentChanged(activity.tabAdapter.getFragment(tabIndex));
    }

}
