/*
 * Binder stub through which clients drive MessageService. It saves user and router info through
 * OnlineManager and preferences, and it restarts or stops push clients when the user or login
 * changes. It registers IMessageServiceCallback listeners in service.callbacks and controls
 * upgrade polling via service.upgradeTask on service.handler. It also exposes the new-device count
 * and the last new-device message. Each method works on fields of the shared service, so calls
 * from several clients see the same state.
 */
package com.qihoo.srouter.ex;

import android.text.TextUtils;

import com.qihoo.srouter.ex.aidl.IMessageServiceCallback;
import com.qihoo.srouter.ex.aidl.IMessageServiceStub;
import com.qihoo.srouter.ex.cache.PushMsgStore;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NotificationUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;

import java.util.HashMap;
import java.util.Map;

class MessageServiceCallbacks extends IMessageServiceStub {
	final MessageService service;

	MessageServiceCallbacks(MessageService messageservice) {
		super();
		service = messageservice;
	}

	@Override
    public void setUserInfo(UserInfo user) {
        // A null user leaves qid null and is still saved.
        String qid = null;
        if (user != null) {
            qid = user.getQid();
        }

        OnlineManager.saveUserInfo(service.context, user, false);

        Logger.debug("MessageService", "+++++++++ Changed Ueser ID +++++++++ = " + qid);
        String oldQid = service.miopHandler.getUserId();
        // The user counts as changed when the old id is empty and the new one is not, or when the
        // old id is non-empty and differs, including a new null id. Example: "a" to "b" restarts,
        // "a" to null restarts, "" to null does nothing.
        if (( TextUtils.isEmpty(oldQid) && !TextUtils.isEmpty(qid)) ||
                (!TextUtils.isEmpty(oldQid) && !oldQid.equals(qid))) {
            PushMsgStore.saveUserId(service.context, qid);
            service.miopHandler.setUserId(qid);
            // restartPushClient runs on a new thread, so this binder call returns without waiting
            // for it.
            new Thread(new PushClientRestarter(this)).start();
        }
    }
    
	@Override
    public void setRouterInfo(RouterInfo RouterInfo) {
        // Router info is saved before the login check, so startServices and the stop path both see
        // the new router.
        OnlineManager.saveRouterInfo(service.context, RouterInfo, false, false);
        RouterPrefs.saveLastRouterInfo(service.context, RouterInfo);
        NotificationUtils.sendRefreshSwitcherBroadcast(service.context);

        // An invalid local login stops the local push client if one exists; a valid one starts the
        // service's push work.
        if (!RouterUtils.isLocalLoginValid(service.context)) {
            if (service.localHandler != null)
                service.localHandler.stopPushClient();
        } else {
            service.startServices();
        }
    }

    @Override
    public void setRouterList(RouterInfo[] RouterInfos) {
        if (RouterInfos != null && RouterInfos.length > 0) {
            // Keyed by router id, so routers with the same id collapse to the last one in the array.
            // Null or empty input saves a null map.
            Map<String, RouterInfo> RouterMap = new HashMap<String, RouterInfo>();
            for (RouterInfo user : RouterInfos) {
                RouterMap.put(user.getRouterId(), user);
            }
            OnlineManager.saveRouterMap(service.context, RouterMap, null, true, false);
        } else {
            OnlineManager.saveRouterMap(service.context, null, null, true, false);
        }
    }

    @Override
    public void unregisterCallback(IMessageServiceCallback callback) {
        service.callbacks.unregister(callback);
    }

    @Override
    public void registerCallback(IMessageServiceCallback callback) {
        service.callbacks.register(callback);
    }

    @Override
    public void saveCredentials(String str1, String str2, String str3, String str4) {
        service.upgradeTask.start(str1, str2, str3, str4);
        service.handler.postDelayed(service.upgradeTask, 1000);
    }

    @Override
    public void cancelUpgrade() {
        // Pending runs are removed first. reset then sets status to -1, so if a query is still in
        // flight and its callback posts the task again, run does nothing.
        service.handler.removeCallbacks(service.upgradeTask);
        service.upgradeTask.reset();
        Logger.debug("MessageService", "stopPollingUpgradeStatus call");
    }

    @Override
    public int getUpgradeStatus() {
        // Returns retryCount, which the status callback overwrites with the progress the router
        // reports.
        return service.upgradeTask.getRetryCount();
    }

    @Override
    public int getUpgradeProgress() {
        // Upgrade fields are reported only while the stored download URL belongs to the current
        // router; otherwise -1, 0 or null is returned.
        if (service.isCurrentRouter(service.upgradeTask.getDownloadUrl())) {
            return service.upgradeTask.getStatus();
        }
        return -1;
    }

    @Override
    public long getLastUpdateTime() {
        if (service.isCurrentRouter(service.upgradeTask.getDownloadUrl())) {
            return service.upgradeTask.getTimestamp();
        }
        return 0;
    }

    @Override
    public String getRouterName() {
        if (service.isCurrentRouter(service.upgradeTask.getDownloadUrl())) {
            return service.upgradeTask.getDescription();
        }
        return null;
    }

    @Override
    public int getRouterStatus() {
        // Returns the service's new-device count.
        return service.getNewDeviceCount();
    }

    @Override
    public void startUpgrade() {
        // Resets the new-device count; no upgrade is started here.
        service.resetNewDeviceCount();
    }

    @Override
    public void setAutoUpgrade(boolean auto) {
        service.setUpgrading(auto);
    }

    @Override
    public String getRouterToken() {
        // Returns the JSON text of the data object from the latest type-1 push, or an empty string
        // after reboot clears it.
        return service.lastNewDeviceMessage;
    }

    @Override
    public void reboot() {
        // Clears the stored new-device message; nothing is sent to the router.
        service.lastNewDeviceMessage = "";
    }

    /**
     * 是否正在升级
     */
    @Override
    public boolean isUpgrading() {
        return service.isUpgrading();
    }
}
