/*
 * Holds one downloadable app's catalog data and ties it to the download manager and the local
 * package list. Its status queries (download status, merge need, sizes) first look up the download
 * record for the same resource id and defer to the App object registered there, so separate copies
 * of one entry report the same state. Install and update checks read the installed package through
 * LocalAppUtils, and a finished download goes to BaseInstallOrUninstall with the saved path and
 * package id. Instances travel as Parcels written and read in one fixed field order, with the
 * optional AppDetail appended after a presence flag.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qihoo.srouter.upload.PatchUtil;
import com.qihoo.srouter.util.AppUtils;

/**
 * Sorts by date with the newest first, and can be parceled; the base class holds the shared
 * resource fields such as name, ids, size and download progress.
 */
public class App extends BaseResource implements Comparable<App>, Parcelable {
    public static final String tag = "App";

	private static final long serialVersionUID = -1038835660658974628L;

	/**
	 * Bits of installedStatus: value 1 marks installed and value 2 marks updatable, and both can
	 * be set at once (status 3).
	 */
	private static final int APP_INSTALLED = 1;
	private static final int APP_CANUPDATE = (1 << 1);

	public static final int UNKNOWN_INSTALL = -1;
	public static final int NONE_INSTALL = 0;
	public static final int MARK_INSTALL = 1;
	public static final int APP_DOWNLAOD_FINISH = 3;
	public static final int APP_DOWNLOADING = 1;
	public static final int APP_NO_DOWNLOAD = 2;
	
	public String baike_name = "";

	private String version = "";
	private int versionCode = 0;
	private String newFeature = "";
	private String date = "";
	private String md5h = "";
	private String promote = "";
	private String largeLogoUrl = "";
	private String isBigBanner = "";
	private String categoryGroup = "";
	private String category = "";

	private boolean isSelected = false;
	private int softOrder = 0;

	private String lable = "";
	
	private String apkMD5 = "";
	private long wholeApkSize = 0;
	private String wholeApkUrl = "";

    private int cid = 0;

	private int downLine = 0;
	private int makeInstall = 0;

	private String installFailuerType = "";
	// 内部类----app详细信息
	public AppDetail mAppDetail;
	
	private String mBrief = "";

	/**
	 * Bitmask built from APP_INSTALLED and APP_CANUPDATE through setBit and clearBit; it is
	 * written to the Parcel but not copied by the copy constructor.
	 */
	private int installedStatus = 0;
	/**
	 * Cached result of parsing date, in milliseconds; -1 means not parsed yet, see getTime.
	 */
	private long time = -1;

	private Object msg;
	private boolean mSignature;

	/**
	 * Copies the catalog fields below after the base copy; cid, mBrief, mAppDetail,
	 * installedStatus, time, msg and mSignature are not copied and keep their initial values, so
	 * the copy parses date again on its first getTime call.
	 */
	public App(App app) {
		super(app);

		baike_name = app.baike_name;
		version = app.version;
		versionCode = app.versionCode;
		newFeature = app.newFeature;
		date = app.date;
		md5h = app.md5h;
		promote = app.promote;
		largeLogoUrl = app.largeLogoUrl;
		isBigBanner = app.isBigBanner;
		categoryGroup = app.categoryGroup;
		category = app.category;

		isSelected = app.isSelected;
		softOrder = app.softOrder;

		lable = app.lable;
		apkMD5 = app.apkMD5;
		wholeApkSize = app.wholeApkSize;
		wholeApkUrl = app.wholeApkUrl;
		downLine = app.downLine;
		makeInstall = app.makeInstall;
		installFailuerType = app.installFailuerType;
	}

	public void setBrief(String brief){
		mBrief = brief;
	}
	public String getBrief(){
		return mBrief;
	}


    /**
     * Called when a download completes; any exception from starting the installer is printed and
     * swallowed so the caller's download flow goes on.
     */
    public void notifyDownloadFinish(Context ctx) {
        try {
            installDownload(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 安装下载的APP
     *
     * @param ctx
     */
    private void installDownload(Context ctx) {
        try {
            // The keys installPath and package are the ones BaseInstallOrUninstall.install reads;
            // the path is the file location the download recorded in mSavedPath.
            Bundle data = new Bundle();
            data.putString("installPath", mSavedPath);
            data.putString("package", getResId());
            BaseInstallOrUninstall.getInstance().install(ctx, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets every string field it touches, inherited ones included, to empty rather than null, and
     * counters to zero; the Parcel creator starts from this and overwrites the fields it reads.
     */
    public App() {
		installedStatus = 0;
		name = "";
		baike_name = "";
		downloadPath = "";
		version = "";
		newFeature = "";
		id = "";
		resId = "";
		date = "";
		iconPath = "";
		md5h = "";
		downloadCount = 0;
		size = 0;
		apkMD5 = "";
		wholeApkSize = 0;
		wholeApkUrl = "";
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getInstallFailuerType() {
		return installFailuerType;
	}

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCid() {
        return cid;
    }

	public void setInstallFailuerType(String inTagType) {
		this.installFailuerType = inTagType;
	}

	/**
	 * Returns the stored makeInstall value set by setMakeInstall, not a live check of the
	 * installer.
	 */
	public int isInstalling() {
		return makeInstall;
	}

	public void setMakeInstall(int makeInstall) {
    	this.makeInstall = makeInstall;
    }

	/**
	 * Fills id, version name and versionCode from an installed package's PackageInfo and sets
	 * bPackage to 1; the other catalog fields stay as they were.
	 */
	public void init(PackageInfo packageInfo) {
		setbPackage(1);
		id = packageInfo.packageName;
		version = packageInfo.versionName;
		versionCode = packageInfo.versionCode;
	}

	public String getIsBigBanner() {
		return isBigBanner;
	}

	public void setIsBigBanner(String isBigBanner) {
		this.isBigBanner = isBigBanner;
	}

	public String getCategoryGroup() {
		return categoryGroup;
	}

	public void setCategoryGroup(String categoryGroup) {
		this.categoryGroup = categoryGroup;
	}

	public int getDownLine() {
		return downLine;
	}

	public void setDownLine(int downLine) {
		this.downLine = downLine;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public int getSoftOrder() {
		return softOrder;
	}

	public void setSoftOrder(int softOrder) {
		this.softOrder = softOrder;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getCategoryName() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPromote() {
		return promote;
	}

	public void setPromote(String promote) {
		this.promote = promote;
	}

	public String getLargeLogoUrl() {
		return largeLogoUrl;
	}

	public void setLargeLogoUrl(String largeLogoUrl) {
		this.largeLogoUrl = largeLogoUrl;
	}

	/**
	 * Extra detail for the app page, parceled as a nested block inside App; mThunmbNum is not
	 * written to the Parcel and comes back as 0.
	 */
	public static class AppDetail implements Parcelable{// 内部类----app的具体信息
		public String corp = "";
		public String brief = ""; // 简介
		public String publictime = ""; // 时间
		public String thumb = ""; // 大图
		public String thrumb_small = ""; // 小图
		public String baike_name = "";
		public int is_advers = 0; // 是否有广告
		public int is_charge = 0; // 是否收费
		public String supportOS = ""; // 支持操作系统
		public String language = "";
		public String update_time = ""; // 日期
		public String update_info = "";

		public int mThunmbNum = 0; // 缩略图数量

		public String softFreeDisp = "";
		public String promoteInfo = "";

		// for all market info
		public String allMarketSoftSize = "";
		public String allMarketId = "";
		public String allMarketName = "";
		public String allMarketSignature = "";
		public String allMarketDownloadUrl = "";
		public String allMarketIcon = "";

		public String is_authority = "";
		public String uses_permission = "";
		public String is_safe = "";
		public String is_ad = "";
		public String soft_free_disp = "";

		public AppDetail() {
			super();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.corp);
			dest.writeString(this.brief);
			dest.writeString(this.publictime);
			dest.writeString(this.thumb);
			dest.writeString(this.thrumb_small);
			dest.writeString(this.baike_name);
			dest.writeInt(this.is_advers);
			dest.writeInt(this.is_charge);
			dest.writeString(this.supportOS);
			dest.writeString(this.language);
			dest.writeString(this.update_time);
			dest.writeString(this.update_info);
			dest.writeString(this.softFreeDisp);
			dest.writeString(this.promoteInfo);
			dest.writeString(this.allMarketSoftSize);
			dest.writeString(this.allMarketId);
			dest.writeString(this.allMarketName);
			dest.writeString(this.allMarketSignature);
			dest.writeString(this.allMarketDownloadUrl);
			dest.writeString(this.allMarketIcon);

			dest.writeString(this.is_authority);
			dest.writeString(this.is_safe);
			dest.writeString(this.uses_permission);
			dest.writeString(this.is_ad);
			dest.writeString(this.soft_free_disp);
		}

		public static final Parcelable.Creator<AppDetail> CREATOR = new Parcelable.Creator<AppDetail>() {
			public AppDetail createFromParcel(Parcel source) {
				AppDetail appDetail = new AppDetail();
				appDetail.corp = source.readString();
				appDetail.brief = source.readString();
				appDetail.publictime = source.readString();
				appDetail.thumb = source.readString();
				appDetail.thrumb_small = source.readString();
				appDetail.baike_name = source.readString();

				appDetail.is_advers = source.readInt();
				appDetail.is_charge = source.readInt();
				appDetail.supportOS = source.readString();
				appDetail.language = source.readString();
				appDetail.update_time = source.readString();
				appDetail.update_info = source.readString();
				appDetail.softFreeDisp = source.readString();
				appDetail.promoteInfo = source.readString();
				appDetail.allMarketSoftSize = source.readString();
				appDetail.allMarketId = source.readString();
				appDetail.allMarketName = source.readString();
				appDetail.allMarketSignature = source.readString();
				appDetail.allMarketDownloadUrl = source.readString();
				appDetail.allMarketIcon = source.readString();

				appDetail.is_authority = source.readString();
				appDetail.is_safe = source.readString();
				appDetail.uses_permission = source.readString();
				appDetail.is_ad = source.readString();
				appDetail.soft_free_disp = source.readString();
				return appDetail;
			}

			public AppDetail[] newArray(int size) {
				return new AppDetail[size];
			}
		};

	}

	public String getBaikeName() {
		return baike_name;
	}

	public void setBaikeName(String baike_name) {
		this.baike_name = baike_name;
	}

	/**
	 * Returns false only when the package is installed locally, md5h holds a real value (neither
	 * empty nor the sign_md5_default_value placeholder) and AppUtils reports that the installed
	 * signature digest differs; in every other case the app counts as matching.
	 */
	public boolean signatureEqualInstalledApp(Context context) {
		boolean same = true;
		// 如果md5不相等而且该app已经安装, 不准更新
		if (LocalAppUtils.isApkInstalled(getResId())) {
			String sign_md5 = AppUtils.getAppSignatureMd5(context, getResId());
			if(	!  "sign_md5_default_value".equals(md5h) && !"".equals(md5h)){
				same = AppUtils.isSameAppSignMd5(context, sign_md5, md5h);
			}
		}
		return same;
	}

	/**
	 * Maps null or empty to the placeholder 未知 (unknown) for display.
	 */
	private String VerifyVersion(String versionName) {
		String version = "";
		if ("".equals(versionName) || versionName == null) {
			version = "未知";
		} else {
			version = versionName;
		}
		return version;
	}

	/**
	 * A null field yields an empty string, while an empty field yields the placeholder from
	 * VerifyVersion.
	 */
	public String getVersion() {
		String ver = "";
		if (version == null) {
			ver = "";
		} else {
			ver = VerifyVersion(version);
		}
		return ver;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getNewFeature() {
		return newFeature;
	}

	public void setNewFeature(String newFeature) {
		this.newFeature = newFeature;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	private void setBit(int aBit) {
		installedStatus |= aBit;
	}

	private void clearBit(int aBit) {
		installedStatus = installedStatus & (~aBit);
	}

	/**
	 * Setting marks only the installed bit; clearing drops both bits, so status 3 becomes 0, since
	 * an app that is not installed cannot be updatable.
	 */
	public void setInstalled(boolean inst) {
		if (inst) {
			setBit(APP_INSTALLED);
		} else {
			clearBit(APP_INSTALLED);
			clearBit(APP_CANUPDATE);
		}
	}

	/**
	 * Asks LocalAppUtils on each call and does not read the installedStatus bits.
	 */
	public boolean bInstalled() {
		return LocalAppUtils.isApkInstalled(getResId());
	}

	public void setCanUpdate(boolean canbUpdate) {
		if (canbUpdate) {
			setBit(APP_CANUPDATE);
		} else {
			clearBit(APP_CANUPDATE);
		}
	}
	
	/**
	 * @return 是否可更新
	 */
	public boolean canBeUpdate(Context context){
		// True only when this version is not on the ignored list, the package is installed locally
		// and its versionCode is lower; local 10 against catalog 12 gives true, local 12 against
		// catalog 12 gives false.
		boolean canBeUpdate = false;

		if (!LocalAppUtils.isIgnoredApp(context, getResId(), getVersionCode())) {
			// 本地有同名应用
			LocalAppInfo la = LocalAppUtils.getLocalApp(context, getResId());
			if (la != null && la.getVersionCode() < getVersionCode()) {
				// 版本大于本地版本,可更新
				canBeUpdate = true;
			}
		}
		
		return canBeUpdate;
	}

	public String getSignMd5() {
		return md5h;
	}

	public void setSignMd5(String sign_md5) {
		md5h = sign_md5;
	}

	public long getTime() {
		// time format: year-month-day
		long ret = 0;
		// Parses date as year-month-day on first use and caches the milliseconds in time. The
		// month becomes zero-based and the year an offset from 1900 to suit the java.sql.Date
		// setters, so a month part of 3 becomes index 2. A missing or non-numeric part throws
		// inside the try, the method returns 0, and time stays -1 so the next call parses again.
		if (time == -1) {
			try {
				String[] temp = date.split("-");
				int day = Integer.parseInt(temp[2]);
				int month = Integer.parseInt(temp[1]) - 1;
				int year = Integer.parseInt(temp[0]) - 1900;
				java.sql.Date date = new java.sql.Date(0);
				date.setDate(day);
				date.setMonth(month);
				date.setYear(year);
				time = date.getTime();
				ret = time;
			} catch (Exception e) {
			}
		} else {
			ret = time;
		}
		return ret;
	}

	@Override
	public int compareTo(App f) {
		// Orders newer dates first: if this time is larger, res is positive and -1 is returned, so
		// a sorted list puts the most recent app at the front; a date that fails to parse counts
		// as time 0.
		long res = this.getTime() - f.getTime();
		if (res == 0)
			return 0;
		else
			return (res < 0) ? 1 : -1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.baike_name);
		dest.writeString(this.downloadPath);
		dest.writeString(this.version);
		dest.writeInt(this.versionCode);
		dest.writeString(this.newFeature);
		dest.writeString(this.id);
		dest.writeString(this.resId);
		dest.writeString(this.iconPath);
		dest.writeString(this.date);
		dest.writeString(this.md5h);
		dest.writeInt(this.rating);
		dest.writeInt(this.bPackage);
		dest.writeInt(this.installedStatus);
		dest.writeLong(this.size);
		dest.writeString(this.categoryBrief);
		dest.writeString(this.promote);
		dest.writeString(this.largeLogoUrl);
		dest.writeString(this.category);
		dest.writeInt(this.softOrder);
		dest.writeLong(this.downloadCount);
		dest.writeString(this.lable);
		dest.writeString(this.marketId);
		dest.writeString(this.marketName);
		dest.writeString(this.isBigBanner);
		dest.writeString(this.categoryGroup);
		dest.writeInt(this.downLine);
		dest.writeInt(this.makeInstall);
		dest.writeString(this.installFailuerType);
		dest.writeString(this.categoryCode);
		dest.writeString(this.apkMD5);
		dest.writeLong(this.wholeApkSize);
		dest.writeString(this.wholeApkUrl);
		dest.writeString(this.categorySecondCode);
		dest.writeString(this.categorySecondCodeName);
		dest.writeString(this.critiqueInfo);

		// An int flag 1 or 0 comes before the optional AppDetail so the reader knows whether a
		// nested block follows.
		if (mAppDetail != null) {
			dest.writeInt(1);
			mAppDetail.writeToParcel(dest,flags);
		} else {
			dest.writeInt(0);
		}
	}

	public static final Parcelable.Creator<App> CREATOR = new Parcelable.Creator<App>() {
		public App createFromParcel(Parcel source) {
			// Starts from the no-arg constructor so unwritten fields hold its defaults, then reads
			// in the exact order writeToParcel wrote.
			App app = new App();
			app.name = source.readString();
			app.baike_name = source.readString();
			app.downloadPath = source.readString();
			app.version = source.readString();
			app.versionCode = source.readInt();
			app.newFeature = source.readString();
			app.id = source.readString();
			app.resId = source.readString();
			app.iconPath = source.readString();
			app.date = source.readString();
			app.md5h = source.readString();
			app.rating = source.readInt();
			app.bPackage = source.readInt();
			app.installedStatus = source.readInt();
			app.size = source.readLong();
			app.categoryBrief = source.readString();
			app.promote = source.readString();
			app.largeLogoUrl = source.readString();
			app.category = source.readString();
			app.softOrder = source.readInt();
			app.downloadCount = source.readLong();
			app.lable = source.readString();
			app.marketId = source.readString();
			app.marketName = source.readString();
			app.isBigBanner = source.readString();
			app.categoryGroup = source.readString();
			app.downLine = source.readInt();
			app.makeInstall = source.readInt();
			app.installFailuerType = source.readString();
			app.categoryCode = source.readString();
			app.apkMD5 = source.readString();
			app.wholeApkSize = source.readLong();
			app.wholeApkUrl = source.readString();
			app.categorySecondCode = source.readString();
			app.categorySecondCodeName = source.readString();
			app.critiqueInfo = source.readString();
			// Any non-zero flag means an AppDetail block follows at the current Parcel position.
			int has_appDetail_flag = source.readInt();
			if (has_appDetail_flag != 0) {
				app.mAppDetail = App.AppDetail.CREATOR.createFromParcel(source);
			}
			return app;
		}

		@Override
		public App[] newArray(int size) {
			return new App[size];
		}
	};

	@Override
	public String toString() {
		return "App [id=" + id + ", name=" + name + ", baike_name=" + baike_name + ", path=" + downloadPath + ", version=" + version
				+ ", versionCode=" + versionCode + ", newFeature=" + newFeature + ", ApkId=" + resId + ", date=" + date + ", icon="
				+ iconPath + ", md5h=" + md5h + ", rating=" + rating + ", downloadCount=" + downloadCount + ", size=" + size
				+ ", categoryBrief=" + categoryBrief + ", promote=" + promote + ", largeLogoUrl=" + largeLogoUrl + ", isBigBanner="
				+ isBigBanner + ", categoryGroup=" + categoryGroup + ", category=" + category + ", categoryCode=" + categoryCode + ", isSelected="
				+ isSelected + ", softOrder=" + softOrder + ", lable=" + lable + ", marketId=" + marketId + ", marketName=" + marketName
				+ ", mDownloadStatus=" + mDownloadStatus + ", mCurrentBytes=" + mCurrentBytes + ", mTotalBytes=" + mTotalBytes
				+ ", otherFlag=" + otherFlag + ", mSavedPath=" + mSavedPath + ", downLine=" + downLine + ", makeInstall=" + makeInstall
				+ ", installFailuerType=" + installFailuerType + ", mAppDetail=" + mAppDetail + ", installedStatus=" + installedStatus
				+ ", bPackage=" + bPackage + ", time=" + time + ", msg=" + msg + ", apkMD5=" + apkMD5 + ", wholeApkSize=" + wholeApkSize
				+ ", wholeApkUrl=" + wholeApkUrl + "]";
	}





    public boolean isSignature() {
        return mSignature;
    }

    public void setSignature(boolean signature) {
        mSignature = signature;
    }





	public static Drawable[] ratings;  //app评分

	@Override
	public int getDownloadStatus() {
		// Looks up the download record by resource id. If this object is the record's own
		// resource, its own mDownloadStatus is current; if another App with the same versionCode
		// is registered, the record's status applies; a different version or no record gives -2.
		DownloadResInfo dli = DownloadManager.getDownloadInfoByResId(getResId());
		if (dli != null) {
			if (this == dli.mBaseRes) {
				return mDownloadStatus;
			} else {
				App app = (App) dli.mBaseRes;
				if (app.getVersionCode() == getVersionCode()) {
					return dli.getStatus();
				}
			}
			return -2;
		}

		return -2;
	}


	public long getSaveSize() {
		// In merge mode size holds the patch size and wholeApkSize the full APK, so the saving is
		// their difference, e.g. 20000000 - 5000000 = 15000000 bytes; outside merge mode it is 0.
		if (needMerge()) {
			return wholeApkSize - size;
		}
		return 0;
	}

	@Override
	public long getSize() {
		// After a successful merge-mode download the whole APK size is reported instead of the
		// patch size; otherwise the base size applies, which in merge mode is the patch size.
		if (needMerge() && getDownloadStatus() == Downloads.STATUS_SUCCESS) {
			return getWholeApkSize();
		}
		return super.getSize();
	}

	public long getPatchSize() {
		// Patch bytes to download in merge mode, otherwise 0.
		if (needMerge()) {
			return size;
		}
		return 0;
	}

	public boolean needMergeAndNotDownloaded() {
		// True while a patch-based download has not reached STATUS_SUCCESS.
		return (needMerge() && getDownloadStatus() != Downloads.STATUS_SUCCESS);
	}

	@Override
	public long getTotalBytes() {
		// Download progress totals follow getSize, so they switch to the whole APK size once a
		// merge-mode download succeeds.
		return getSize();
	}

	public String getPublicSourceDir(Context context) {
		// Returns the installed package's source path, or an empty string when the package is not
		// found locally.
		LocalAppInfo localAppInfo = LocalAppUtils.getLocalApp(context, getResId());
		String publicSourceDir = "";
		if (localAppInfo != null) {
			publicSourceDir = localAppInfo.getPublicSourceDir();
		}
		return publicSourceDir;
	}

	public boolean needMerge() {
		// When another App object is registered in the download record for this resource id, that
		// object answers, so every copy agrees with the queued download; that call finds itself in
		// the record and does not recurse further. Otherwise merging needs the patch library
		// loaded and a non-empty whole APK URL.
		DownloadResInfo dli = DownloadManager.getDownloadInfoByResId(getResId());
		if (dli != null) {
			if (this != dli.mBaseRes) {
				App app = (App) dli.mBaseRes;
				return app.needMerge();
			}
		}

		return PatchUtil.PatchLibraryLoaded && !TextUtils.isEmpty(getWholeApkUrl());
	}

	public void setWholeApkSize(long wholeApkSize) {
		this.wholeApkSize = wholeApkSize;
	}

	public long getWholeApkSize() {
		return wholeApkSize;
	}

	public void setWholeApkUrl(String wholeApkUrl) {
		this.wholeApkUrl = wholeApkUrl;
	}

	public String getWholeApkUrl() {
		return wholeApkUrl;
	}

	public void setApkMD5(String md5) {
		this.apkMD5 = md5;

	}

	public String getApkMD5() {
		return apkMD5;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(Context context, String name) {
		// The context is not used; the name is stored as given.
		this.name = name;
	}
}
