/*
 * Routes the firmware-info response into FireWallInfoPopup. An error shows failure, and a null
 * result schedules another update. A non-null result is stored as updateInfo, and then the popup
 * either schedules the next step or shows success.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.model.SettingItem;
import com.qihoo.srouter.task.ResultCallback;

/**
 * 固件信息查询接口 回调实现。
 */
class FireWallInfoCallback extends ResultCallback {
    final FireWallInfoPopup owner;

    FireWallInfoCallback(FireWallInfoPopup owner) {
        this.owner = owner;
    }

    @Override
    public void parseResponse(int errno, String errMsg, Object result) {
        handleFireWallInfo(errno, errMsg, (SettingItem) result);
    }

    @Override
    public void onStart() {
    }

    public void handleFireWallInfo(int errno, String errMsg, SettingItem fireWallInfo) {
        if (errno == 0) {
            if (fireWallInfo != null) {
                owner.updateInfo = fireWallInfo;
                // The next step runs only when an update is needed and none has failed; otherwise
                // the popup goes straight to success.
                if (!owner.updateFailed && owner.needsUpdate) {
                    owner.scheduleStep();
                } else {
                    owner.showSuccess();
                }
            } else {
                owner.scheduleUpdate();
            }
        } else {
            owner.showFailure();
        }
    }
}
