/*
 * Describes one downloadable file and its progress: source url and checksums, package and version
 * data, sizes, state and save location. setName chooses the location on disk. resolveRootPath
 * picks a storage volume from the saved USB preferences, buildSavePath creates the download folder
 * under it and asks DownloadUtils.uniqueFilePath for a name that no file uses yet, and the final
 * name is then cut from that path. getState defers to a task registered in DownloadManager under
 * the same file MD5.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.FileUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.StorageVolume;
import com.qihoo.srouter.util.StorageVolumes;

public class DownloadResource implements Serializable {
	protected String md5;
	protected String url;
	protected String name;
	protected long size;
	/**
	 * These placeholders stand until real metadata is set. A version of "0" is what
	 * isUnknownVersion checks for.
	 */
	protected String title = "Unknown";
	protected String version = "0";
	protected String icon = "0";
	protected String iconUrl = "";
	/**
	 * This is relative to the volume root chosen by resolveRootPath; buildSavePath appends it to
	 * that root.
	 */
	public String SAVE_DIR = "/ExampleApp/download";

	public String savedPath = "";
	protected long progress;

	/**
	 * Starts at -2 and changes only through setState.
	 */
	protected int state = -2;
	/**
	 * setSize and setTotalSize both write size and totalSize, so the two stay equal when set
	 * through these setters.
	 */
	protected long totalSize;
	protected long downloaded;
	protected long createTime;
	protected int category; // category type
	protected String savedDir;

	protected String fileMd5;
	protected String apkMd5;

	protected String packageName;

	protected String versionName;
	protected int versionCode;
	protected long updateTime;

	public int retries = 0;
	public int index;
	public boolean hidden = false;
	public String extra;
	public String extra2;

	public int flags = 0;

	// what a download of the same key already had on disk (version and package), for a conflict
	protected int existingVersionCode;
	protected String existingPackageName;
	protected long existingSize;

	public long getProgress() {
		return progress;
	}

	// a registered task for the same key takes precedence over this copy
	public int getState() {
		// The lookup key is the file MD5, so any copy sharing that MD5 reports the registered
		// task's state. The local field is returned when nothing is registered or when this object
		// is the registered one.
		DownloadInfo info = DownloadManager.getTask(getFileMd5());
		if (info != null && this != info.info) {
			return info.info.getState();
		}
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getSavedPath() {
		return savedPath;
	}

	public void setSavedPath(String path) {
		savedPath = path;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public String getSavedDir() {
		return savedDir;
	}

	public void setSavedDir(String dir) {
		savedDir = dir;
	}

	public String getApkMd5() {
		return apkMd5;
	}

	public void setApkMd5(String md5) {
		apkMd5 = md5;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCategory() {
		return category;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String md5) {
		fileMd5 = md5;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(Context context, String name) {
		// The raw name must be stored first, because buildSavePath reads it through getName.
		this.name = name;
		// Without a context, only the raw name is kept and savedPath is left as it was.
		if (context != null ) {
			savedPath = buildSavePath(context);
			// buildSavePath returns null when no volume is found or when every candidate name is
			// taken; the given name is then kept.
			if (!TextUtils.isEmpty(savedPath)) {
				if (savedPath.contains(File.separator)) {
					// For example, a saved path ending in /ExampleApp/download/app-3.apk gives the
					// name app-3.apk.
					this.name = savedPath.substring(savedPath
							.lastIndexOf(File.separator) + 1);
				} else {
					this.name = savedPath;
				}
			}
		}
		Logger.debug("BaseResource", "setName mSavedPath = " + savedPath
				+ " name = " + this.name);
	}

	/**
	 * Returns null when no storage volume is listed.
	 */
	private String resolveRootPath(Context context) {
		ArrayList volumes = StorageVolumes
				.listStorageVolumes(context);
		String path = null;
		String usbLocation = RouterPrefs.loadFlagString(context,
				"pref_usb_storage_location");
		int usbType = RouterPrefs.loadFlagInt(context,
				"pref_usb_storage_location_type", -1);
		if (volumes.size() > 0) {
			// Volume 0 serves as the internal storage fallback.
			StorageVolume internalStorage = (StorageVolume) volumes
					.get(0);
			// A saved USB location is used only when its type differs from the -1 default and the
			// location still matches a listed volume; otherwise internal storage is used.
			if (!TextUtils.isEmpty(usbLocation) && usbType != -1) {
				StorageVolume volume = StorageVolumes
						.findVolume(volumes, usbLocation);
				path = volume != null ? usbLocation : internalStorage.path;
			} else {
				path = internalStorage.path;
			}
		}
		return path;
	}

	private String buildSavePath(Context context) {
		String baseDir = resolveRootPath(context);
		Logger.debug("BaseResource", "getFullSavePath rootPath = " + baseDir);
		if (baseDir == null) {
			return null;
		}
		// The name must be non-null here, since contains would throw on null; setName stores it
		// before calling.
		String fileName = getName();
		String nameV = fileName;
		String extension = "";
		// The name is split at the last dot, so app.v2.apk gives nameV app.v2 and extension .apk.
		// A name with no dot keeps the whole name and an empty extension.
		if (fileName.contains(".")) {
			nameV = fileName.substring(0, fileName.lastIndexOf("."));
			extension = fileName.substring(fileName.lastIndexOf("."));
		}
		String saveDir = baseDir + SAVE_DIR;
		FileUtil.ensureDirectory(saveDir);
		// Returns null when all of the numbered candidates already exist.
		String filePath = DownloadUtils.uniqueFilePath(saveDir
				+ File.separator + nameV, extension);
		return filePath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.totalSize = size;
		this.size = size;
	}

	public long getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long size) {
		totalSize = size;
		this.size = size;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long time) {
		createTime = time;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long time) {
		updateTime = time;
	}

	public int getExistingVersionCode() {
		return existingVersionCode;
	}

	public String getExistingPackageName() {
		return existingPackageName;
	}

	public void setExistingPackageName(String packageName) {
		existingPackageName = packageName;
	}

	public void setExistingSize(long size) {
		existingSize = size;
	}

	/**
	 * version keeps its "0" until a version is known.
	 */
	public boolean isUnknownVersion() {
		// The string comparison also handles a null version, which counts as known.
		return "0".equals(version);
	}

	/**
	 * Without a market id (apkMd5) there are no mirror urls to ask for: the file comes from its own
	 * url only.
	 */
	public boolean isDirectDownload() {
		return TextUtils.isEmpty(apkMd5) || isApkMd5Missing();
	}

	public boolean isApkMd5Missing() {
		// The literal "-1" counts as missing, as do null and empty through isDirectDownload.
		return apkMd5 != null && apkMd5.equals("-1");
	}
}
