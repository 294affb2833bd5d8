/*
 * Runnable that switches the tab host to one tab when it runs; only for tab 0 does it also tell
 * the tab adapter to select fragment 0.
 */
package com.qihoo.srouter.activity;

class TabSwitchTask implements Runnable {
    final AbsSubTabFragmentActivity activity;
    final int tab;

    TabSwitchTask(AbsSubTabFragmentActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void run() {
        activity.tabHost.setCurrentTab(tab);

        if (tab == 0) {
            activity.tabAdapter.selectFragment(tab);
        }
    }
}
