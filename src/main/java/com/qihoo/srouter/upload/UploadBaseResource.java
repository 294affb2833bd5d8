/*
 * Holds one upload resource as a serializable record: identity and descriptive metadata, transfer
 * progress in bytes, an upload status code, and boolean options packed as bits in otherFlag.
 * Callers update progress and status through the setters. getUploadStatus may defer to the
 * instance that UploadManager has registered under the same resId, so a copy made with the copy
 * constructor can report the registered object's status.
 */
package com.qihoo.srouter.upload;

import android.content.Context;

import java.io.Serializable;

public class UploadBaseResource implements Serializable{

	/**
	 * Kept fixed so earlier serialized instances still deserialize; changing it makes Java reject
	 * those streams with InvalidClassException.
	 */
	private static final long serialVersionUID = 4276048938910854832L;

	/**
	 * Uri在资源列表里的唯一标示
	 */
	public long mId = System.currentTimeMillis();

	protected String id;

	protected String name;

	protected long size;

	protected long mCurrentBytes;

	/**
	 * setSize and setTotalBytes always assign this together with size, but the four-argument
	 * setCurrentUploadStatus writes it alone, so the two can differ.
	 */
	protected long mTotalBytes;

	protected long lastModifTime;

	/**
	 * 分享次数
	 */
	protected long uploadCount;
	/**
	 * 默认为“Unknown”
	 */
	protected String categoryCode = "Unknown";

	public String mActionType;

	public String mFrom;

	protected String iconPath;

	protected String largeIconPath;

	protected String categoryBrief;

	protected String resId;

	protected String marketId;

	protected String marketName;

	/**
	 * 分享后保存路径
	 */
	protected String mSavedPath = "";
	//最大下发次数
	public int reUploadTimeForInstall = 0;

	protected int rating;

	protected int bPackage;

	/**
	 * 分享结果
	 */
	protected int mUploadStatus = -2;


	/**
	 * 扩展位，标记一些资源信息变化。
	 * <pre>
	 * 0：是否允许无WiFi情况下上传
	 * 1: 是否是游戏内容
	 * 2: 分享是否可能出错
	 * </pre>
	 */
	protected long otherFlag;

	/**
	 * Returns the raw mask, e.g. 5 when the no-WiFi and maybe-error bits (1 and 4) are set.
	 */
	public long getOtherFlag() {
		return otherFlag;
	}

	/**
	 * 设置分享是否可能出错
	 */
	public void setUploadMaybeError(){
		// Only sets bit 2 (value 4); nothing here clears it except setOtherFlag, which replaces
		// the whole mask.
		otherFlag |= UPLOAD_MAYBE_ERROR;

	}
	/**
	 * 是否是分享出错资源
	 * @return true 分享出错
	 */
	public boolean uploadMaybeError(){
		return (otherFlag & UPLOAD_MAYBE_ERROR) != 0;
	}
	/**
	 * 返回是否允许无wifi情况下上传
	 */
	public boolean isAllowUploadUnderNoWifi(){
		return (otherFlag & ALLOW_UPLOAD_UNDER_NOWIFI) != 0;
	}

	/**
	 * true ORs in bit 0 and false masks it out, leaving other bits intact; e.g. from 6, true gives
	 * 7 and false then gives 6 again.
	 */
	public void allowUploadUnderNoWifi(boolean allow){
		if(allow){
			otherFlag |= ALLOW_UPLOAD_UNDER_NOWIFI;
		}else{
			otherFlag &= ~ALLOW_UPLOAD_UNDER_NOWIFI;
		}
	}

	public boolean isGameType(){
		return (otherFlag & IS_GAME) != 0;
	}

	/**
	 * Sets bit 1 (value 2); as with the maybe-error bit, only setOtherFlag can clear it.
	 */
	public void setGameType(){
		otherFlag |= IS_GAME;
	}
	/**
	 * Each constant is a distinct single bit (1, 2, 4), so flags combine with | and are tested
	 * independently with &.
	 */
	private static final long ALLOW_UPLOAD_UNDER_NOWIFI = 1 << 0;
	private static final long IS_GAME = 1 << 1;
	private static final long UPLOAD_MAYBE_ERROR = 1 << 2;

	/**
	 * 是否第一次收到该资源
	 */
	public boolean firstTimeFromNetwork = false;

	public int currentStep = 0;

	/**
	 * 是否为文件夹
	 */
	public boolean isFolder;

	/**
	 * 本次收到的二级分类编码
	 */
	protected String categorySecondCode = "0";
	/**
	 * 二级分类名称
	 *
	 */
	protected String categorySecondCodeName = "0";

	/**
	 * 推荐语
	 */
	protected String critiqueInfo = "";

	/**
	 * 分享路径
	 */
	public String mUploadFilePath;
	/**
	 * 分享server
	 */
	public String mUploadServerUrl;

	public String usbManufacturer;

	public String usbProduct;

	public UploadBaseResource() {
		super();
	}

	/**
	 * Copies fields one by one; mActionType, mFrom, reUploadTimeForInstall and isFolder are not
	 * copied and keep their defaults. The copy keeps org's mId and resId, so its getUploadStatus
	 * still resolves to the registered entry.
	 */
	public UploadBaseResource (UploadBaseResource org) {
		mId=org.mId;
		id=org.id;
		name=org.name;
		categoryCode=org.categoryCode;
		iconPath=org.iconPath;
		largeIconPath=org.largeIconPath;
		categoryBrief=org.categoryBrief;
		resId=org.resId;
		marketId=org.marketId;
		marketName=org.marketName;
		mSavedPath=org.mSavedPath;
		rating=org.rating;
		bPackage=org.bPackage;
		mUploadStatus=org.mUploadStatus;
		size=org.size;
		mCurrentBytes=org.mCurrentBytes;
		mTotalBytes=org.mTotalBytes;
		lastModifTime=org.lastModifTime;
		uploadCount=org.uploadCount;
		otherFlag = org.otherFlag;
		currentStep=org.currentStep;
		firstTimeFromNetwork = org.firstTimeFromNetwork;
		categorySecondCode = org.categorySecondCode;
		categorySecondCodeName = org.categorySecondCodeName;
		critiqueInfo=org.critiqueInfo;
		mUploadFilePath = org.mUploadFilePath;
		mUploadServerUrl = org.mUploadServerUrl;
		usbManufacturer = org.usbManufacturer;
		usbProduct = org.usbProduct;
	}

	public void notifyUploadFinish(final Context mContext) {
	}

	/**
	 * Overwrites status, progress and saved path in one call; the saved path is replaced even when
	 * null is passed, and size is left untouched.
	 */
	public void setCurrentUploadStatus(int uploadStatus, long currentBytes, long totalBytes, String savedPath){
		mUploadStatus = uploadStatus;
		this.mCurrentBytes = currentBytes;
		this.mTotalBytes = totalBytes;
		this.mSavedPath = savedPath;
	}

	/**
	 * When the lookup by resId finds an entry whose mBaseRes is another object, that object's
	 * status is returned; otherwise this instance's own mUploadStatus, initially -2, is returned.
	 */
	public int getUploadStatus() {
		UploadResInfo mUploadInfo = UploadManager.getUploadInfoByResId(getResId());
		if((mUploadInfo != null) && (this != mUploadInfo.mBaseRes)) {
			return mUploadInfo.mBaseRes.getUploadStatus();
		}else {
			return mUploadStatus;
		}
	}

	/**
	 * Writes only the local field, so when getUploadStatus delegates to another registered object,
	 * this value is not what it returns.
	 */
	public void setUploadStatus(int mUploadStatus) {
		this.mUploadStatus = mUploadStatus;
	}

	public String getSavedPath() {
		return mSavedPath;
	}

	public void setSavedPath(String mSavedPath) {
		this.mSavedPath = mSavedPath;
	}

	public void setOtherFlag(long otherFlag) {
		this.otherFlag = otherFlag;
	}

	public int getbPackage() {
		return bPackage;
	}

	public void setCurrentUploadStatus(int uploadStatus){
		mUploadStatus = uploadStatus;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public String getMarketId() {
		return marketId;
	}

	public void setMarketId(String marketId) {
		this.marketId = marketId;
	}

	public void setbPackage(int bPackage) {
		this.bPackage = bPackage;
	}

	public int bPackage(){
		return this.bPackage;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	/**
	 * Keeps size and mTotalBytes equal; e.g. setSize(1024) makes getSize() and getTotalBytes()
	 * both 1024.
	 */
	public void setSize(long size) {
		this.mTotalBytes = size;
		this.size = size;
	}

	public long getCurrentBytes() {
		return mCurrentBytes;
	}

	public void setCurrentBytes(long currentBytes) {
		this.mCurrentBytes = currentBytes;
	}

	public long getTotalBytes() {
		return mTotalBytes;
	}

	public void setTotalBytes(long size){
		this.mTotalBytes = size;
		this.size = size;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String resCategoryCode) {
		this.categoryCode = resCategoryCode;

	}

	public long getLastModifTime() {
		return lastModifTime;
	}

	public void setLastModifTime(long lastModifTime) {
		this.lastModifTime = lastModifTime;
	}

	public String getIconUrl() {
		return this.iconPath;
	}

	public void setIconUrl(String iconUrl) {
		this.iconPath = iconUrl;
	}

	public String getLargeIconUrl(){
		return this.largeIconPath;
	}

	public void setLargeIconUrl(String largeIconUrl){
		this.largeIconPath = largeIconUrl;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getCategoryBrief() {
		return categoryBrief;
	}

	public void setCategoryBrief(String categoryBrief) {
		this.categoryBrief = categoryBrief;
	}

	public long getUploadCount() {
		return uploadCount;
	}

	public void setUploadCount(long uploadCount) {
		this.uploadCount = uploadCount;
	}

	/**
	 * Null-safe: a null marketId yields false instead of throwing.
	 */
	public boolean isFromPC(){
		return this.marketId != null && this.marketId.equals("-1");
	}

	/**
	 * Passing false does nothing, so it cannot undo an earlier true; true marks marketId "-1" and
	 * sets firstTimeFromNetwork.
	 */
	public void setFromPC(boolean isFromPC){
		if(isFromPC){
			this.marketId = "-1";
			this.firstTimeFromNetwork = true;
		}
	}

	public String getCategorySecondCode() {
		return this.categorySecondCode;
	}

	public void setCategorySecondCode(String categorySecondCode) {
		this.categorySecondCode = categorySecondCode;
	}


	public String getCritiqueInfo() {
		return critiqueInfo;
	}


	public void setCritiqueInfo(String critiqueInfo) {
		this.critiqueInfo = critiqueInfo;
	}
	public String getCategorySecondCodeName() {
		return categorySecondCodeName;
	}

	public void setCategorySecondCodeName(String categorySecondCodeName) {
		this.categorySecondCodeName = categorySecondCodeName;
	}

}
