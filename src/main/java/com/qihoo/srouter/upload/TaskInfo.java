/*
 * Serializable record of one upload: names and paths, remote host, network ssid and bssid, status,
 * sizes, timings and display text, mostly reached through plain get/set pairs. resolveResultCode
 * defers to the task UploadManager holds for the same local path.
 */
package com.qihoo.srouter.upload;

import java.io.Serializable;

public class TaskInfo implements Serializable {
    public String fileName;
    public String filePath;
    public String remoteName;
    public String remoteHost;
    protected String uploadUrl;
    protected String md5;
    protected String serverResponse;
    protected String fileName2;
    protected String localFilePath;
    protected String errorCode;
    protected String savePath;
    protected int errorType;
    protected int state;
    protected long fileSize;
    protected long uploadOffset;
    protected long uploadedSize;
    protected long duration;
    protected long endTime;
    protected long startTime;
    /**
     * UploadService.startUpload compares the first loaded task's ssid and bssid with the requested
     * network to decide whether to keep its task list.
     */
    public String ssid;
    public String bssid;
    public long createTime;
    protected String statusText;
    protected String speedText;
    protected String progressText;
    protected String localPath;
    protected String remark;
    protected int resultCode;
    public int retryCount;
    public boolean paused;
    public int priority;

    public TaskInfo() {
        // createTime is stamped at construction only, so a deserialized object keeps its
        // serialized time instead of a new one.
        this.createTime = System.currentTimeMillis();
        this.statusText = "Unknown";
        this.speedText = "0";
        this.progressText = "0";
        this.localPath = "";
        this.remark = "";
        this.resultCode = -2;
        this.retryCount = 0;
        this.paused = false;
        this.priority = 0;
    }

    public long getStartTime() {
        return this.startTime;
    }

    // Prefers the result code of the registered task for the same file
    public int resolveResultCode() {
        // The lookup uses localFilePath. When the registered task holds another TaskInfo, the
        // answer comes from that object, which may look up again in turn. With no registered task,
        // or one that holds this very object, the own resultCode is returned.
        final UploadTask task = UploadManager.getTask(this.getLocalPath());
        if (task != null && this != task.info) {
            return task.info.resolveResultCode();
        }
        return this.resultCode;
    }

    public void setResultCode(final int resultCode) {
        this.resultCode = resultCode;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public void setSavePath(final String savePath) {
        this.savePath = savePath;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

    public void setState(final int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }

    public String getLocalPath() {
        return this.localFilePath;
    }

    public void setLocalPath(final String localFilePath) {
        // Writes localFilePath; the localPath field initialized to "" is separate and untouched
        // here.
        this.localFilePath = localFilePath;
    }

    public String getUploadUrl() {
        return this.uploadUrl;
    }

    public void setUploadUrl(final String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(final String md5) {
        this.md5 = md5;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setUploadedSizeAndFileSize(final long uploadedSize) {
        // Both sizes get the same value, so afterwards getFileSize equals getUploadedSize;
        // setUploadedSize below has the same effect.
        this.uploadedSize = uploadedSize;
        this.fileSize = uploadedSize;
    }

    public long getUploadOffset() {
        return this.uploadOffset;
    }

    public void setUploadOffset(final long uploadOffset) {
        // UploadService.deleteTask resets this to 0 before removing a task.
        this.uploadOffset = uploadOffset;
    }

    public long getUploadedSize() {
        return this.uploadedSize;
    }

    public void setUploadedSize(final long uploadedSize) {
        this.uploadedSize = uploadedSize;
        this.fileSize = uploadedSize;
    }

    public String getStatusText() {
        return this.statusText;
    }

    public void setStatusText(final String statusText) {
        this.statusText = statusText;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    public String getServerResponse() {
        return this.serverResponse;
    }

    public void setServerResponse(final String serverResponse) {
        this.serverResponse = serverResponse;
    }

    public int getErrorType() {
        return this.errorType;
    }

    public void setErrorType(final int errorType) {
        this.errorType = errorType;
    }

    public String getFileName() {
        return this.fileName2;
    }

    public void setFileName(final String fileName2) {
        // Writes fileName2; the public fileName field is separate and is not changed here.
        this.fileName2 = fileName2;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public boolean isFailed() {
        // Judged only from errorCode equal to the string "-1"; errorType, resultCode and state are
        // not consulted.
        return this.errorCode != null && this.errorCode.equals("-1");
    }
}
