package com.qihoo.srouter.ex;

import com.qihoo.srouter.task.UpgradeStatusTask;
import com.qihoo.srouter.util.Logger;

/**
 * Holds one upgrade request and queries its status when run. Status 0 means started. After reset,
 * status is -1 and run does nothing.
 */
class UpgradePollingTask implements Runnable {
	final MessageService service;
	private String packageName;
	private String versionName;
	private String downloadUrl;
	private String description;
	private long timestamp;
	int status; 
    int progress;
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
        // Records when the request started. reset sets it back to 0.
        timestamp = System.currentTimeMillis();
        retryCount = 0;
    }
    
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
        // Only status 0 sends a query. The result goes to UpgradeStatusCallback, which holds this
        // task.
        if (status == 0) {
            new UpgradeStatusTask(service, packageName, versionName, downloadUrl)
                .execute(new UpgradeStatusCallback(this), new String[0]);
        }
	}
}
