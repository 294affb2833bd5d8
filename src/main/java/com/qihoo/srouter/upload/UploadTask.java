/*
 * Holds one upload: request-style fields that are saved as they are in the uploads table, plus a
 * TaskInfo carrying status, paths, byte counts and times. Progress comes in through
 * updateCurrentBytes, which also derives a speed string from the previous sample. Status reads and
 * writes go through info's result code.
 */
package com.qihoo.srouter.upload;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.qihoo.srouter.model.TransferRecord;
import com.qihoo.srouter.util.OnlineManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class UploadTask {

	public Object tag;
	private String speed;
	public int fuzz;
	public int destination;
	public int visibility;
	public int control;
	public int numFailed;
	public int retryAfter;
	public int redirectCount;
	public boolean noIntegrity;
	public long createTime;

	public String hint;
	public String mimeType;
	public String className;
	public String extras;
	public String cookies;
	public String userAgent;
	public String referer;
	public String eTag;
	public String auditionUrl;
	public String format;

	public TaskInfo info;
	public long startTime;
	private long lastTime;
	private long lastBytes;
	public AtomicBoolean running = new AtomicBoolean(false);

	public UploadTask() {
		this.createTime = System.currentTimeMillis();
		this.info = new TaskInfo();
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * Copies the router record's getKey and getSecret values into info.ssid and info.bssid, the
	 * values that queryByUsb later filters on.
	 */
	public UploadTask(Context context) {
		this();
		TransferRecord record = OnlineManager.getRouterState(context);
		if (record != null) {
			this.info.ssid = record.getKey();
			this.info.bssid = record.getSecret();
		}
	}


	/**
	 * pause sets 190, so a paused task counts as active here.
	 */
	public boolean isActive() {
		return (UploadStatus.isRunningOrMergingStatus(getStatus()) || Uploads.STATUS_PENDING == getStatus());
	}

	/**
	 * A task in STATUS_MERGE_ERROR keeps that status; all others become STATUS_PENDING.
	 */
	public void pause() {
		if (getStatus() != Uploads.STATUS_MERGE_ERROR) {
			setStatus(Uploads.STATUS_PENDING);
		}
	}

	public int updateProgress(ProgressBar progress) {
		int percent = 0;
		if (getTotalBytes() > 0) {
			// For example, 512 of 2048 bytes gives 512*100/2048 = 25. With a total of 0 the bar is
			// set to 0 and 0 is returned.
			percent = (int) (getCurrentBytes() * 100 / getTotalBytes());
			progress.setProgress(percent);
		} else {
			progress.setProgress(0);
		}
		return percent;
	}

	/**
	 * Tasks are keyed by local path, as in the map that queryByUsb builds.
	 */
	public String getKey() {
		return this.info.getLocalPath();
	}

	public String getUploadUrl() {
		return this.info.remoteHost;
	}

	public String getResId() {
		return info.getLocalPath();
	}

	public String getUploadDirUrl() {
		return this.info.remoteHost.substring(0, this.info.remoteHost.lastIndexOf("/") + 1);
	}

	public void setStatus(int resultStatus) {
		info.setResultCode(resultStatus);
	}

	public int getStatus() {
		return info.resolveResultCode();
	}

	public void updateCurrentBytes(Context context, long receivedBytes) {
		// An unchanged count skips both the store and the speed update.
		if (receivedBytes != info.getUploadOffset()) {
			info.setUploadOffset(receivedBytes);
			updateSpeed(context);
		}
	}

	private void updateSpeed(Context context) {
		long currentTime = System.currentTimeMillis();
		long lastTime = this.lastTime;
		long currentBytes = getCurrentBytes();
		// After a zero count, the sample is used as its own previous value, so it reports 0/s.
		if (0 == this.lastBytes) {
			this.lastBytes = getCurrentBytes();
		}
		this.speed = formatSpeed(context, currentTime, currentBytes, lastTime, this.lastBytes);
		this.lastTime = currentTime;
		this.lastBytes = currentBytes;
	}

	private String formatSpeed(Context context, long currentTime, long currentBytes,
			long lastTime, long lastBytes) {
		long tmplastBytes = lastBytes;
		if (tmplastBytes <= 0) {
			tmplastBytes = currentBytes;
		}
		// For example, 1,000,000 bytes followed by 1,500,000 bytes 2000 ms later gives 500,000 /
		// 2000 * 1000 = 250,000 bytes per second before formatting.
		long bytesTransferred = (currentBytes - tmplastBytes);
		long nowTime = currentTime - lastTime;
		// A non-positive interval falls back to the time elapsed since currentTime and then to
		// 1000 ms, so the division never sees zero.
		if (nowTime <= 0) {
			nowTime = System.currentTimeMillis() - currentTime;
		}
		if (bytesTransferred <= 0) {
			bytesTransferred = 0;
		}
		if (nowTime <= 0) {
			nowTime = 1000;
		}
		double speed = bytesTransferred / (double) nowTime;
		speed *= 1000;
		if (speed <= 0) {
			speed = 0;
		}
		return FileSizeFormatter.formatFileSize(context, (long) (speed)) + "/s";
	}

	public long getCurrentBytes() {
		return info.getUploadOffset();
	}

	public long getTotalBytes() {
		return info.getUploadedSize();
	}

	public String getName() {
		return info.getMd5();
	}

	public String getSavedPath() {
		return info.getRemark();
	}

	public void updateSavedPath(Context context, String pkg) {
		String oldPkg = info.getRemark();
		info.setRemark(pkg);
		// The database is written only when the new path is non-empty and differs, ignoring case,
		// from a non-null old one. A path set over null is kept only in memory.
		if (!TextUtils.isEmpty(pkg)) {
			if (oldPkg != null && !oldPkg.equalsIgnoreCase(pkg)) {
				UploadDatabase.getInstance(context).update(
						UploadTask.this);
			}
		}
	}

	@Override
	public String toString() {

		return "";
	}
}
