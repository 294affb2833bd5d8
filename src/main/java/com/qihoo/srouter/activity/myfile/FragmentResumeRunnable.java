/*
 * Posted from onResume. Once the pager has created any fragment, it re-activates the current tab's
 * fragment through the adapter; with none created it does nothing.
 */
package com.qihoo.srouter.activity.myfile;

import java.util.Map;

class FragmentResumeRunnable implements Runnable {
    final MyFileSubTabActivity activity;

    FragmentResumeRunnable(MyFileSubTabActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {
        Map fragments = activity.tabAdapter.getFragments();
        if (fragments != null && fragments.size() > 0) {
            activity.tabAdapter.activateFragment(activity.tabHost.getCurrentTab());
        }
    }
}
