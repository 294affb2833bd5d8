/*
 * Receives the router's current power levels from PowerLevelLoader and stores them for
 * WifiPowerView. A non-empty result replaces the router info's device list and is saved through
 * OnlineManager. Its first entry becomes the owner's powerInfo, and that entry's count is saved as
 * the current power. The loading dialog and failure toasts appear only when wasChecked is set,
 * which WifiPowerView passes as true only when it had no cached level, so background refreshes
 * stay silent.
 */
package com.qihoo.srouter.activity.view;

import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.WifiPowerActivity0_9_0;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.LabelCount;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class WifiPowerFetchCallback2 extends ResultCallback<List<LabelCount>> {
    final WifiPowerView owner;
    final boolean wasChecked;
    final ImageLoadingDialog controller;
    final RouterInfo info;
    final boolean restoreUi;

    WifiPowerFetchCallback2(WifiPowerView owner, boolean wasChecked,
            ImageLoadingDialog controller, RouterInfo info, boolean restoreUi) {

        this.owner = owner;
        this.wasChecked = wasChecked;
        this.controller = controller;
        this.info = info;
        this.restoreUi = restoreUi;
    }

    @Override
    public void parseResponse(int errorCode, String errorMsg, List<LabelCount> data) {
        handleResult(errorCode, errorMsg, data);
    }

    @Override
    public void onStart() {
        if (wasChecked) {
            controller.show();
        }
    }

    public void handleResult(int errorCode, String errorMsg, List<LabelCount> data) {
        // Dismisses the dialog on every outcome whenever onStart showed it.
        if (wasChecked) {               
            controller.dismiss();
        }
        if (errorCode == 0) {
            // A success with null or empty data changes nothing, so any cached powerInfo stays in
            // place.
            if (data != null && !data.isEmpty()) {
                info.setDevices(data);
                OnlineManager.saveRouterInfo(owner.activity, info);
                owner.powerInfo = data.get(0);
                if (owner.powerInfo != null) {
                    //保存档位信息
                    WifiPowerActivity0_9_0.savePower(owner.activity, info.getMac(), owner.powerInfo.getCount());
                    // restoreUi redraws the mode UI from the fetched count. When it is false, the
                    // UI left by the constructor is kept.
                    if (restoreUi) {
                        owner.updateModeUi(owner.powerInfo.getCount());
                    }
                    // Only counts above 74 are stored as the last level. A count of 74 or below
                    // leaves the previously stored last level unchanged.
                    if (owner.powerInfo.getCount() > 74) {
                        // 保存上一次档位信息。
                        WifiPowerActivity0_9_0.saveLastPower(owner.activity, info.getMac(), owner.powerInfo.getCount());
                    }
                }
            }
        } else {
            if (wasChecked) {
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastHelper.showBottomToast(owner.activity, R.string.wifi_power_fetch_fail);
                } else {
                    ToastHelper.showBottomToast(owner.activity, errorMsg);
                }
            }

        }
    
    }

}
