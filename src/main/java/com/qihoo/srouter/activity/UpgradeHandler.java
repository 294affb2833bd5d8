/*
 * Message handler for UpgradeActivity. Messages with what 1 carry an upgrade result: arg1 1
 * restarts status polling through RouterApplication, and any other value brings back the upgrade
 * button with a toast chosen by arg2. Messages with what 2 carry the upgrade list result: arg1 1
 * passes the JSON in obj to applyUpgradeInfo, and otherwise obj is an error string shown in
 * resultText.
 */
package com.qihoo.srouter.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.util.ToastHelper;

import org.json.JSONObject;

class UpgradeHandler extends Handler
{
    final UpgradeActivity activity;
    
    UpgradeHandler(UpgradeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Messages that arrive after the activity starts finishing are dropped without reaching
        // the super call.
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 1) {
            if (msg.arg1 == 1) {
                // 开始轮询升级状态
                String sn = activity.userInfo != null ? activity.userInfo.getQt() : null;
                RouterApplication application = (RouterApplication) activity.getApplicationContext();
                // Stop is called before start, so any polling already running is asked to end
                // before polling begins again with the current router id, MAC and upgradeInfo.
                application.stopPollingUpgradeStatus();
                application.startPollingUpgradeStatus(activity.routerInfo.getRouterId(), sn, activity.routerInfo.getMac(), activity.upgradeInfo);
            }
            else {
                activity.showUpgradeButton();
                // arg2 values -2010, -2014 and -2015 each get their own message. Any other code
                // gets the generic upgrade error.
                if (msg.arg2 == -2010) {
                    ToastHelper.showBottomToast(activity, activity.getString(R.string.rom_upgrade_router_offline));
                }
                else if (msg.arg2 == -2014) {
                    ToastHelper.showBottomToast(activity, activity.getString(R.string.rom_upgrade_rom_error));
                }
                else if (msg.arg2 == -2015) {
                    ToastHelper.showBottomToast(activity, activity.getString(R.string.rom_upgrade_router_latest));
                }
                else {
                    ToastHelper.showBottomToast(activity, activity.getString(R.string.rom_upgrade_error));
                }
            }
        }
        else if (msg.what == 2) {
            if (msg.arg1 == 1) {
                // 请求升级列表成功
                JSONObject jsonResponse = (JSONObject) msg.obj;
                // The JSON object is turned back into a string because applyUpgradeInfo takes
                // text.
                activity.applyUpgradeInfo(jsonResponse.toString());
            }
            else {
                // 请求失败
                activity.resultText.setVisibility(View.VISIBLE);
                activity.loadingIcon.setVisibility(View.GONE);
                // Clearing the animation stops the loading icon's animation as well as hiding the
                // icon.
                activity.loadingIcon.clearAnimation();
                String errorMessage = (String) msg.obj;
                activity.resultText.setText(errorMessage);
            }
        }
        super.handleMessage(msg);
    }
}
