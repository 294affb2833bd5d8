/*
 * Click handler that asks MyFileActivity to confirm unmounting, but only after login and cached
 * router state checks pass, each failure giving its own toast.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.ToastHelper;

class MyFileOpenClickListener implements View.OnClickListener {

    final MyFileActivity activity;

    MyFileOpenClickListener(MyFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The login check comes first, so offline users never see the USB prompt.
        if (!RouterUtils.isLoggedIn(activity)) {
            ToastHelper.showBottomToast(activity, R.string.myfile_loading_view_file_off_line_tip);
        } else if (OnlineManager.getRouterState(activity) == null) {
            ToastHelper.showBottomToast(activity, R.string.myfile_top_bar_pleanse_insert_usb);
        } else
            activity.confirmUmount();
    }
}
