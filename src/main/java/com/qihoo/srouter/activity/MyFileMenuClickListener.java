/*
 * Click handler for MyFileActivity's header menu. It opens a MediaSelectPopup only when the user
 * is logged in and a router state is cached; otherwise a toast explains why.
 */
package com.qihoo.srouter.activity;

import android.view.Gravity;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.MediaSelectPopup;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.ToastHelper;

class MyFileMenuClickListener implements View.OnClickListener {

    final MyFileActivity activity;

    MyFileMenuClickListener(MyFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The checks run in order, so a logged-out user sees the offline message even when no
        // router state exists.
        if (!RouterUtils.isLoggedIn(activity)) {
            ToastHelper.showBottomToast(activity, R.string.myfile_loading_view_file_off_line_tip);
        } else if (OnlineManager.getRouterState(activity) == null) {
            ToastHelper.showBottomToast(activity, R.string.myfile_top_bar_pleanse_insert_usb);
        } else {
            // A new popup is built on each click and stored on the activity, replacing any earlier
            // reference.
            activity.mediaSelectPopup = new MediaSelectPopup(activity);
            activity.mediaSelectPopup.showAtLocation(activity.pluginHeaderBar.getHeaderBtnLayout(), Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
