/*
 * Refreshes the fragment of the current tab, but only when the tab adapter's fragment map has at
 * least one entry; a null or empty map does nothing.
 */
package com.qihoo.srouter.activity;

import java.util.Map;

class TabRefreshTask
    implements Runnable
{

    final AbsSubTabFragmentActivity activity;

    TabRefreshTask(AbsSubTabFragmentActivity abssubtabfragmentactivity)
    {
        activity = abssubtabfragmentactivity;
    }

    @Override
    public void run()
    {
        Map map = activity.tabAdapter.getFragmentMap();
        if (map != null && map.size() > 0)
        {
            activity.tabAdapter.refreshTab(activity.tabHost.getCurrentTab());
        }
    }
}
