/*
 * Holds what is known about one application, installed or not: names, versions, size, flags and
 * paths, all set by callers through plain setters. Download progress, save path and install state
 * are not stored here. They are looked up live in DownloadManager by package name, and fall back
 * to zero, empty text or the local field when there is no download record. canUpdate and
 * setUpdateStatus relate the local version to the App set through setApp.
 */
package com.qihoo.srouter.download2;

/**
 * App信息（包括安装/未安装）.
 * 
 */
public class LocalAppInfo {
	public static final int FLAG_NO_SYSTEM_APP = 0;	// 非系统应用
	public static final int FLAG_SYSTEM_APP = 1;	// 系统应用
	private App mApp = null;		        // App基本信息
	private boolean mbSignature = false;	// 签名
	private CharSequence mAppName = "";	    // App名称
	private String mPackageName = "";	    // 包名
	private String mVersionName = "";	    // 版本名称
	private int mVersionCode;		        // 版本号
	private String mPublicSourceDir;
	private long mSize;				        // App大小
	private String mSortKey;
	private String mType;
	private String mUrlId;
	private long mLastModified;
	private int mFlagSystem;		        // 用来判断是否是系统应用
	private long mCreateTime;
	private long mFlagTrans;

	/**
	 * Read by getMakeInstall only when DownloadManager has no record for this package.
	 */
	private int makeInstall;                // 正在执行安装操作
	//----------------升级信息-----------------
	private boolean mbIsUpdateinfoBrief = true;	// 升级信息是否为简要信息
	private String installFailuerType = "";		// 安装失败原因
	/**
	 * 0 means no index; setUpdateStatus only ever stores positive values or resets to 0.
	 */
	private int nUpdateIndex = 0;			// 升级信息列表对应的行索引
	private String  mIconUrl    = "";

    /**
     * Kept apart from mFlagSystem; only getFlag and setFlag touch it.
     */
    private int flag = 0;
	public void setFlag(int flag){
		this.flag = flag;
	}
	public int getFlag(){
		return this.flag;
	}
	public String getIconUrl() {
		return mIconUrl;
	}
	public void setIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}
	public String getInstallFailuerType() {
		return installFailuerType;
	}

	public void setInstallFailuerType(String installFailuerType) {
		this.installFailuerType = installFailuerType;
	}

	/**
	 * Prefers the live install state from DownloadManager, looked up with the package name as the
	 * resource id. The record's mBaseRes is cast to App, so it must hold one. Without a record,
	 * returns the value last given to setMakeInstall.
	 */
	public int getMakeInstall() {
		int makeInstall1 = 0;
		DownloadResInfo downloadResInfo = DownloadManager.getDownloadInfoByResId(mPackageName);
		if(downloadResInfo!=null) {
			App app = (App)downloadResInfo.mBaseRes;
			makeInstall1= DownloadManager.isInstalling(app.getResId());

		} else {
			makeInstall1 = this.makeInstall;
		}

		return  makeInstall1;
	}

	public void setMakeInstall(int makeInstall) {
		this.makeInstall = makeInstall;
	}

	/**
	 * 设置否获取简要升级数据的标记
	 * 
	 * @param bIsUpdateinfoBrief
	 */
	public void setFlagIsUpdateinfoBrief(boolean bIsUpdateinfoBrief) {
		mbIsUpdateinfoBrief = bIsUpdateinfoBrief;
	}

	/**
	 * 获取是否是简要升级数据
	 */
	public boolean IsUpdateinfoBrief() {
		return mbIsUpdateinfoBrief;
	}

	public int getFlagSystem() {
		return mFlagSystem;
	}

	public void setFlagSystem(int flagSystem) {
		this.mFlagSystem = flagSystem;
	}

	/**
	 * 设置基本应用信息
	 * 
	 * @param app
	 */
	public void setApp(App app) {
		mApp = app;
	}

	/**
	 * 获取基本应用信息
	 */
	public App getApp() {
		return mApp;
	}

	/**
	 *  是否可升级
	 * @return 返回true表示可升，false则相反
	 */
	public boolean canUpdate() {
		// With no App there is no update. Otherwise only a strictly higher version code counts: 12
		// against a local 10 gives true, and 10 against 10 gives false.
		if (mApp != null) {
			if (mApp.getVersionCode() > mVersionCode) {
				return true;
			}
		}
		return false;
	}

	/**
	 *  获取升级中新增的索引
	 * @return 返回一个升级数据列表中对应的索引值只有值大于0,返回0则表示无索引
	 */
	public int getUpdateIndex() {
		return nUpdateIndex;
	}

	/**
	 * 设置App升级信息状态
	 * 
	 * @param status
	 *            升级信息状态
	 * @param nIndex
	 *            新增的索引
	 */
	public void setUpdateStatus(boolean status, int nIndex) {
		// status false clears the index. status true with nIndex of 0 or less keeps the previous
		// index: (true, 3) stores 3, and a later (true, 0) leaves it at 3.
		if (!status) {
			nUpdateIndex = 0;
		} else if (nIndex > 0) {
			nUpdateIndex = nIndex;
		}
	}

	/**
	 * 获取App签名状况
	 * @return 返回签名结果,true 已经签名 false 未签名
	 */
	public boolean isSignature() {
		return mbSignature;
	}

	/**
	 * 设置App签名状况
	 * 
	 * @param signature
	 */
	public void setSignatureStatus(boolean signature) {
		this.mbSignature = signature;
	}

	/**
	 * 设置App名称
	 * 
	 * @param appName
	 */
	public void setAppName(String appName) {
		this.mAppName = appName;
	}

	/**
	 * 获取App名称
	 * @return 返回App名称
	 */
	public CharSequence getAppName() {
		return mAppName;
	}

	/**
	 * 设置App包名
	 * 
	 * @param pkg
	 */
	public void setPackageName(String pkg) {
		this.mPackageName = pkg;
	}

	/**
	 * 获取App包名
	 */
	public String getPackageName() {
		return mPackageName;
	}

	/**
	 * 设置App版本名称
	 * 
	 * @param versionName
	 */
	public void setVersionName(String versionName) {
		this.mVersionName = versionName;
	}

	/**
	 * 获取App版本名称
	 * @return 返回App版本名称
	 */
	public String getVersionName() {
		return mVersionName;
	}

	/**
	 * 设置App版本号
	 * 
	 * @param versionCode
	 */
	public void setVersionCode(int versionCode) {
		this.mVersionCode = versionCode;
	}

	/**
	 * 获取App版本号
	 * @return 返回App版本号
	 */
	public int getVersionCode() {
		return mVersionCode;
	}
	
	/**
	 * Of the arguments, only lastModified is kept; progress and path are read from DownloadManager
	 * instead.
	 */
	public void setCurrentDownloadStatus(int status, long currentBytes, long totalBytes, String savedPath, long lastModified) {
		this.mLastModified = lastModified;
	}
	
	/**
	 * 获取从DownloadManager里面数据
	 * @return 下载信息，没有时为null
	 */
	private DownloadResInfo getDownloadResInfo() {
		// Keyed by package name, the same key that getMakeInstall uses.
		DownloadResInfo downloadResInfo = DownloadManager.getDownloadInfoByResId(mPackageName);
		return downloadResInfo;
	}
	/**
	 * 获取当前下载的字节数
	 * @return 当前下载的字节数
	 */
	public long getCurrentBytes() {
		DownloadResInfo downloadResInfo = getDownloadResInfo();
		if (downloadResInfo != null) {
			return downloadResInfo.getCurrentBytes();
		}
		return 0;
	}
	/**
	 * 获取当前下载速度
	 * @return 下载速度文本
	 */
	public String getSpeedText() {
		DownloadResInfo downloadResInfo = getDownloadResInfo();
		if (downloadResInfo != null) {
			return downloadResInfo.getSpeedText();
		}
		return "";
	}
	/**
	 * 获取当前总的下载字节数
	 * @return 总的下载字节数
	 */
	public long getTotalBytes() {
		DownloadResInfo downloadResInfo = getDownloadResInfo();
		if (downloadResInfo != null) {
			return downloadResInfo.getTotalBytes();
		}
		return 0;
	}
	/**
	 * 获取当前下载的存储位置
	 * @return 存储位置
	 */
	public String getSavedPath() {
		DownloadResInfo downloadResInfo = getDownloadResInfo();
		if (downloadResInfo != null) {
			// The save path comes from the record's base resource, not from mPublicSourceDir.
			return downloadResInfo.mBaseRes.getSavedPath();
		}
		
		return "";
	}

	/**
	 * 设置App大小
	 * 
	 * @param size
	 */
	public void setSize(long size) {
		this.mSize = size;
	}

	/**
	 * 获取App大小
	 */
	public long getSize() {
		return mSize;
	}
	
	public String getPublicSourceDir() {
		return mPublicSourceDir;
	}
	
	public void setPublicSourceDir(String sourceDir) {
		this.mPublicSourceDir = sourceDir;
	}
	
	public long getLastModified() {
		return mLastModified;
	}
	
	public void setLastModified(long lastModified) {
		this.mLastModified = lastModified;
	}

	public long getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(long mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public long getFlagTrans() {
		return mFlagTrans;
	}

	public void setFlagTrans(long mFlagTrans) {
		this.mFlagTrans = mFlagTrans;
	}

	public String getSortKey() {
		return mSortKey;
	}

	public void setSortKey(String mSortKey) {
		this.mSortKey = mSortKey;
	}

	public String getType() {
		return mType;
	}

	public void setType(String mType) {
		this.mType = mType;
	}

	public String getUrlId() {
		return mUrlId;
	}

	public void setUrlId(String mUrlId) {
		this.mUrlId = mUrlId;
	}

}
