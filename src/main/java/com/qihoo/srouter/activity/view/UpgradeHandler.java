/*
 * Handles the slide menu's upgrade, avatar and cache messages on the thread it was created on,
 * since it uses Handler's no-argument constructor. Messages are dropped once the owner's activity
 * is finishing, and each value of what selects one update on the owner.
 */
package com.qihoo.srouter.activity.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.activity.UpgradeActivity;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.OnlineManager;

import org.json.JSONObject;

class UpgradeHandler extends Handler {
    final SlideMenuController owner;

    UpgradeHandler(SlideMenuController owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Checked before dispatch so that no view updates reach a finishing activity.
        if (!owner.activity.isFinishing()) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The scroll happens only when pushUpgradeFlag is set; checkUpgrade runs in
                    // either case.
                    if (owner.pushUpgradeFlag) {
                        owner.scrollToBottom();
                    }
                    owner.checkUpgrade();
                    return;
                case 2:
                    // arg1 of 1 calls showAppLatest; any other value calls
                    // showAppUpgradeAvailable.
                    if (msg.arg1 == 1) {
                        owner.showAppLatest();
                        return;
                    } else {
                        owner.showAppUpgradeAvailable();
                        return;
                    }
                case 3:
                    if (msg.arg1 == 1) {
                        owner.showRomUpgradeInfo();
                        // When arg1 is 1, obj must be a JSONObject; its text is kept in
                        // romUpgradeInfoKey.
                        owner.romUpgradeInfoKey = ((JSONObject) msg.obj).toString();
                    } else {
                        owner.showRomLatest();
                    }
                    // The ROM version line is filled from the current router's name after either
                    // branch, and skipped when there is no current router.
                    RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(owner.activity);
                    if (routerInfo != null) {
                        owner.setRomVersion(routerInfo.getRouterName());
                    }
                    return;
                case 4:
                    owner.showAppLatest();
                    return;
                case 5:
                    owner.showRomUpgradeInfo();
                    // Stores the upgrade JSON and passes the same text to UpgradeActivity as
                    // router_rom_upgrade_info_key.
                    owner.romUpgradeInfoKey = ((JSONObject) msg.obj).toString();
                    Intent intent = new Intent(owner.activity, UpgradeActivity.class);
                    intent.putExtra("router_rom_upgrade_info_key", owner.romUpgradeInfoKey);
                    ActivityUtils.startIntentNewTask(owner.activity, intent);
                    return;
                case 6:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // A null bitmap leaves the current avatar in place.
                    if (bitmap != null) {
                        owner.setAvatar(bitmap);
                        return;
                    }
                    return;
                case 7:
                    // Message 7 is what StorageCheckThread sends after the cache path is removed
                    // or found absent.
                    owner.updateCacheSize();
                    return;
                default:
                    return;
            }
        }
    }
}
