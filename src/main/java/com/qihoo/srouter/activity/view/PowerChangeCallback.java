/*
 * Handles the response to one SetRadioPowerTask in WifiPowerView's per-device power change chain.
 * On success it tells the owner to continue with the next device index, passing along the same
 * level, device list, mode flag, router and dialog. On failure it stops the chain, closes the
 * dialog, shows the server message or a generic failure toast, and restores the owner's UI.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class PowerChangeCallback extends ResultCallback<Object> {
    final WifiPowerView owner;
    final int index;
    final int targetLevel;
    final List levelList;
    final boolean restoreUi;
    final RouterInfo info;
    final ImageLoadingDialog controller;

    PowerChangeCallback(WifiPowerView owner, int index, int targetLevel, List levelList, boolean restoreUi,
            RouterInfo info, ImageLoadingDialog controller) {
        this.owner = owner;
        this.index = index;
        this.targetLevel = targetLevel;
        this.levelList = levelList;
        this.restoreUi = restoreUi;
        this.info = info;
        this.controller = controller;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void parseResponse(int errorCode, String errorMsg, Object data) {
        Logger.debug("HealthWifiPowerView2", "!!!!!!!!!!!!!!!!doWifiPowerChange handlePostExecute errCode = " + errorCode);
        // With two devices, success at index 0 calls step 1, and success there calls step 2, where
        // the owner commits the level.
        if (errorCode == 0) {
            owner.changeWifiPowerStep(index + 1, targetLevel, levelList, restoreUi, info, controller);
        } else {
            controller.dismiss();
            if (TextUtils.isEmpty(errorMsg)) {
                ToastHelper.showBottomToast(owner.activity, R.string.opt_fail_tips);
            } else {
                ToastHelper.showBottomToast(owner.activity, errorMsg);
            }
            // restoreUi is the isInit flag from applyLevel. True returns to the uninitialized
            // layout. False redraws from powerInfo, which still holds the level from before the
            // change, because it is only updated once every device has succeeded.
            if (restoreUi) {
                owner.showUninitLayout();
            } else {
                owner.updateModeUi(owner.powerInfo.getCount());
            }

        }
    
    
    }

}
