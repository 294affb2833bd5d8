/*
 * Calls onHide on the adapter's current fragment when it is a BaseFragment; a null or other
 * fragment is left alone.
 */
package com.qihoo.srouter.activity;

class TabSwitchTask2 implements Runnable {

    final TabFragmentAdapter adapter;
    TabSwitchTask2(TabFragmentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (adapter.currentFragment != null && adapter.currentFragment instanceof BaseFragment) {
            ((BaseFragment) adapter.currentFragment).onHide();
        }
    }
}
