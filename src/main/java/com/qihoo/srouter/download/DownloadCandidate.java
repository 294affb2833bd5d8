/*
 * Describes one file to download: title, source URL, target path, checksum, package name and a
 * strategy code, plus mutable id, state, size and version fields. It moves between components as a
 * Parcelable, so writeFields and the Parcel constructor must keep the same field order, and
 * CREATOR uses CandidateCreator to rebuild it. DownloadNotification reads the target path, URL,
 * checksum and strategy to build its DownloadThread, and uses the id as its notification id.
 */
package com.qihoo.srouter.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.srouter.util.AppUtils;

public class DownloadCandidate implements Parcelable {
	/**
	 * Shared cache folder, resolved once through AppUtils when the class is initialized; no method
	 * in this class reads it.
	 */
	public static final String CACHE_DIR = AppUtils.getAppFilePath("appbox/cache/");
	
	private final String packageName;
	private final String title;
	private final String downloadUrl;
	private final String checksum;
	private final String fileName;
	private final int strategy;
	private String targetPath;
	
	private int downloadState;
	private long id;
	private long totalBytes;
	private int versionCode;

    /**
     * Reads fields in exactly the order writeFields writes them (id, title, targetPath,
     * downloadUrl, fileName, checksum, packageName, strategy, downloadState, totalBytes,
     * versionCode); reordering either side makes every later field read the wrong value.
     */
    public DownloadCandidate(Parcel in) {
		super();
		
		// Same defaults as the other constructor; each one is replaced by the value read from the
		// parcel below.
		this.downloadState = 0;
		this.id = -1;
		this.totalBytes = -1;
		this.versionCode = 1;
		
		this.id = in.readLong();
		this.title = in.readString();
		this.targetPath = in.readString();
		this.downloadUrl = in.readString();
		this.fileName = in.readString();
		this.checksum = in.readString();
		this.packageName = in.readString();
		this.strategy = in.readInt();
		this.downloadState = in.readInt();
		this.totalBytes = in.readLong();
		this.versionCode = in.readInt();
	}

	/**
	 * New candidates start with id -1, state 0, size -1 and version 1; until setId is called,
	 * DownloadNotification would use -1 as its notification id.
	 */
	public DownloadCandidate(String title, String targetPath,
			String downloadUrl, String fileName, String checksum,
			String packageName, int strategy) {
		super();
		this.downloadState = 0;
		this.id = -1;
		this.totalBytes = -1;
		this.versionCode = 1;
		
        this.title = title;
        this.targetPath = targetPath;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.checksum = checksum;
        this.strategy = strategy;
        this.packageName = packageName;
	}

	public String getTitle() {
        return title;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     * Strategy 1 picks the resuming strategy that can send a Range header; every other value gets
     * the plain one.
     */
    public DownloadRequestStrategy creatDownloadStrategy() {
        return strategy == 1 ? new ContinueRequestStrategy() : new SimpleRequestStrategy();
    }

    public long getId() {
        return id;
    }

    /**
     * Takes an int but stores it in the long field, so ids above Integer.MAX_VALUE cannot be set
     * here.
     */
    public void setId(int id) {
        this.id = id;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeFields(dest);
	}
	
	/**
	 * writeToParcel ignores its flags and delegates here; the order below is the layout the Parcel
	 * constructor reads back.
	 */
	public void writeFields(Parcel dest) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(targetPath);
		dest.writeString(downloadUrl);
		dest.writeString(fileName);
		dest.writeString(checksum);
		dest.writeString(packageName);
		dest.writeInt(strategy);
		dest.writeInt(downloadState);
		dest.writeLong(totalBytes);
		dest.writeInt(versionCode);
	}
	
    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
        sb.append("DownloadCandidate: ")
            .append(" id ").append(id)
            .append(" title ").append(title)
            .append(" targetPath ").append(targetPath)
            .append(" downloadUrl ").append(downloadUrl)
            .append(" checksum ").append(checksum)
            .append(" packageName ").append(packageName)
            .append(" strategy ").append(strategy)
            .append(" downloadState ").append(downloadState)
            .append(" mVersionCode ").append(versionCode);
    
        return sb.toString();
    }
	
	/**
	 * Android finds this static field by the name CREATOR when unparceling; it is raw-typed, so
	 * createFromParcel returns Object.
	 */
	public static final Parcelable.Creator CREATOR = new CandidateCreator();
}
