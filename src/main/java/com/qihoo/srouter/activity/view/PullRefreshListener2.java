/*
 * Reloads the navigator's current path when the list is pulled to refresh from its start.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.PTR.lib.PullToRefreshBase;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.ToastHelper;

class PullRefreshListener2 implements PullToRefreshBase.OnRefreshListener
{
    final MyFileListView fileList;

    PullRefreshListener2( MyFileListView filelist )
    {
        fileList = filelist;
    }

    @Override
    public void onRefresh()
    {

        // 1: pulled from the start of the list
        if ( fileList.pullListView.getCurrentMode() == 1 )
        {

            // In experience mode a tip toast is shown and the refresh indicator is closed, and the
            // path is still loaded below.
            boolean isExperienceMode = RouterPrefs.loadFlagBoolean( fileList.activity, "is_experience_mode" );
            if ( isExperienceMode )
            {
                ToastHelper.showBottomToast( fileList.activity, R.string.experience_mode_tip );
                fileList.pullListView.onRefreshComplete();
            }

            // The navigator path goes through toDisplayPath before loading, the same way path
            // selection does.
            String path = fileList.pathNavigator.getPath();
            fileList.loadPath( MyFileListView.toDisplayPath(path) );
        }
    }
}
