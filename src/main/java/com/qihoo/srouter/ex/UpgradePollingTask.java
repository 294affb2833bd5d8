/*
 * Holds one router upgrade's parameters and polls its status. start fills the fields and sets
 * status to 0. run issues an UpgradeStatusTask only while status is 0, and its callback posts run
 * again on service.handler every five seconds. reset sets status to -1, so the next run does
 * nothing and polling ends. The binder stub reads the fields through the getters.
 */
package com.qihoo.srouter.ex;

import android.content.Intent;

import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.task.UpgradeStatusTask;
import com.qihoo.srouter.util.Logger;

import org.json.JSONObject;

class UpgradePollingTask implements Runnable {
	final MessageService service;
	private String packageName;
	private String versionName;
	private String downloadUrl;
	private String description;
	private long timestamp;
	/**
	 * 0 while polling, -1 after reset; run queries only at 0.
	 */
	int status; 
    int progress;
    /**
     * Holds the last reported upgrade progress, not a retry count; the status callback writes it.
     */
    int retryCount;
    
    UpgradePollingTask(MessageService messageservice) {
		super();
		service = messageservice;
	}

	public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void start(String packageName, String versionName,
    		String downloadUrl, String description) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
        this.description = description;
        progress = 0;
        status = 0;
        // Start time in milliseconds since the epoch, returned by getLastUpdateTime for the
        // current router.
        timestamp = System.currentTimeMillis();
        retryCount = 0;
    }
    
    /**
     * progress is left as it was; every other field is cleared.
     */
    public void reset() {
        status = -1;
        timestamp = 0;
        retryCount = 0;
        packageName = null;
        versionName = null;
        downloadUrl = null;
        description = null;
    }
    
	public void run() {
        Logger.debug("MessageService", "Woker run() before mUpgradeStatus : " + status);
        if (status == 0) {
            // The empty String array fills execute's parameter list; the values come from the
            // task's constructor.
            new UpgradeStatusTask(service, packageName, versionName, downloadUrl)
                .execute(new UpgradeStatusCallback(this), new String[0]);
        }
	}

    /**
     * Hands the result of one status query on. The router answers {"status":1,"progress":n} while
     * the upgrade runs: the progress is kept (the binder reports it through getUpgradeStatus) and
     * broadcast, and the task queries again after five seconds. Any other status ends the upgrade
     * and goes to the service (0 success, anything else failure). A failed query (the router may
     * be rebooting) is retried the same way.
     */
    static class UpgradeStatusCallback extends ResultCallback {
        final UpgradePollingTask task;

        UpgradeStatusCallback(UpgradePollingTask task) {
            super();
            this.task = task;
        }

        @Override
        public void parseResponse(int errCode, String errMsg, Object obj) {
            Logger.debug("MessageService", "upgrade status errCode = " + errCode + ", result = " + obj);
            if (errCode == 0 && obj instanceof JSONObject) {
                JSONObject data = (JSONObject) obj;
                // A missing status reads as -1 and is dispatched as a failure, ending polling.
                int status = data.optInt("status", -1);
                if (status != 1) {
                    task.service.dispatchMessage(status);
                    return;
                }
                // A missing progress keeps the previous value. Example: {"status":1,"progress":40}
                // stores 40, broadcasts 40 and queries again in 5000 ms.
                task.setRetryCount(data.optInt("progress", task.getRetryCount()));
                Intent intent = new Intent("router_rom_upgrade_progress");
                intent.putExtra("router_rom_upgrade_progress_key", task.getRetryCount());
                task.service.sendBroadcast(intent);
            }
            // The task is reposted even after cancelUpgrade, but run then finds status -1 and
            // stops.
            task.service.handler.postDelayed(task, 5000);
        }
    }
}
