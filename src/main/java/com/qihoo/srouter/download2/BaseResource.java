/*
 * Describes one downloadable resource, such as an app, photo, video, ring or book, and carries its
 * metadata and download progress. The status, byte counts and saved path are updated through
 * setCurrentDownloadStatus or setState. getDownloadStatus defers to the record that
 * DownloadManager has registered for the same resId. Several boolean options are packed into the
 * otherFlag bit mask. setName builds the real file name by resolving a unique path under the
 * chosen storage root, so the stored name can differ from the name passed in.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.util.FileUtil;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.SDCardUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class BaseResource extends DownloadResource implements Serializable {

    /**
     * The fixed serialVersionUID keeps earlier serialized instances readable after fields are
     * added, as long as the changes stay compatible.
     */
    private static final long serialVersionUID = 4276048938910854832L;
    private static final String TAG = "BaseResource";
    /**
     * The bits of otherFlag are bit 0 = allowed without Wi-Fi, bit 1 = game and bit 2 = download
     * may have failed. A value of 0x5 means no-Wi-Fi download is allowed and an error is
     * suspected.
     */
    private static final long ALLOW_DOWNLOAD_UNDER_NOWIFI = 0x1L;
    private static final long IS_GAME = 0x1L << 1;
    private static final long DOWNLOAD_MAYBE_ERROR = 0x1L << 2;

    /**
     * New resources start with the shared "Unknown" category code until a setter or the copy
     * constructor replaces it.
     */
    protected String categoryCode = Constants.DOWNLOAD_CATEGORY_CODE_UNKNOWN;
    protected String categorySecondCode = "0";
    protected String categorySecondCodeName = "0";
    protected String critiqueInfo = "";

    protected String name;
    protected long size;

    /**
     * These hold download progress in bytes. mTotalBytes is kept equal to size by setSize and
     * setTotalBytes, but not by setCurrentDownloadStatus.
     */
    protected long mCurrentBytes;
    protected long mTotalBytes;

    protected long lastModifTime;
    protected String largeIconPath;
    protected String iconPath;
    protected String categoryBrief;
    protected long downloadCount;
    protected long otherFlag;

    public int mId;
    protected String id;
    protected String resId;
    protected String marketId;
    protected String marketName;
    protected String downloadPath;
    protected String statDownloadPath;
    protected int rating;
    protected int bPackage; // 是否是包

    public String mSavedPath = "";
    public String mActionType;
    public String mFrom;
    /**
     * The status starts at -2 until a status setter, setState or the copy constructor assigns one.
     */
    protected int mDownloadStatus = -2;
    public int currentStep = 0;
    public boolean firstTimeFromNetwork = false;
    /**
     * This path is appended directly to the storage root, so it begins with a separator and the
     * root is expected not to end with one.
     */
    public String mDownloadDir = "/360SuperRouter/download";
    public int reDownloadTimeForInstall = 0;

    public BaseResource() {
    }

    /**
     * Copies the metadata, progress and status fields from another record. statDownloadPath,
     * mActionType, mFrom, mDownloadDir and reDownloadTimeForInstall are not copied and keep their
     * defaults.
     */
    public BaseResource(BaseResource resource) {
        this.mId = resource.mId;
        this.id = resource.id;
        this.name = resource.name;
        this.categoryCode = resource.categoryCode;
        this.downloadPath = resource.downloadPath;
        this.iconPath = resource.iconPath;
        this.largeIconPath = resource.largeIconPath;
        this.categoryBrief = resource.categoryBrief;
        this.resId = resource.resId;
        this.marketId = resource.marketId;
        this.marketName = resource.marketName;
        this.mSavedPath = resource.mSavedPath;
        this.rating = resource.rating;
        this.bPackage = resource.bPackage;
        this.mDownloadStatus = resource.mDownloadStatus;
        this.size = resource.size;
        this.mCurrentBytes = resource.mCurrentBytes;
        this.mTotalBytes = resource.mTotalBytes;
        this.lastModifTime = resource.lastModifTime;
        this.downloadCount = resource.downloadCount;
        this.otherFlag = resource.otherFlag;
        this.currentStep = resource.currentStep;
        this.firstTimeFromNetwork = resource.firstTimeFromNetwork;
        this.categorySecondCode = resource.categorySecondCode;
        this.categorySecondCodeName = resource.categorySecondCodeName;
        this.critiqueInfo = resource.critiqueInfo;
    }

    public long getOtherFlag() {
        return otherFlag;
    }

    /**
     * Nothing here clears this bit except setOtherFlag, which overwrites the whole mask.
     */
    public void setDownloadMaybeError() {
        this.otherFlag |= DOWNLOAD_MAYBE_ERROR;
    }

    public boolean downloadMaybeError() {
        return (this.otherFlag & DOWNLOAD_MAYBE_ERROR) != 0;
    }

    public boolean isAllowDownloadUnderNoWifi() {
        return (this.otherFlag & ALLOW_DOWNLOAD_UNDER_NOWIFI) != 0;
    }

    /**
     * Only bit 0 changes. The AND with ~0x1 clears it while leaving the game and error bits as
     * they were.
     */
    public void allowDownloadUnderNoWifi(boolean allowDownloadUnderNoWifi) {
        if (allowDownloadUnderNoWifi) {
            this.otherFlag |= ALLOW_DOWNLOAD_UNDER_NOWIFI;
        } else {
            this.otherFlag &= ~ALLOW_DOWNLOAD_UNDER_NOWIFI;
        }
    }

    public boolean isGameType() {
        return (this.otherFlag & IS_GAME) != 0;
    }

    public void setGameType() {
        this.otherFlag |= IS_GAME;
    }

    public void notifyDownloadFinish(Context context) {

    }

    /**
     * Updates progress in a single call but leaves size untouched, so getSize and getTotalBytes
     * can differ afterwards.
     */
    public void setCurrentDownloadStatus(int status, long currentBytes,
                                         long totalBytes, String saveName) {
        mDownloadStatus = status;
        mCurrentBytes = currentBytes;
        mTotalBytes = totalBytes;
        mSavedPath = saveName;
    }

    /**
     * When DownloadManager holds a different instance under the same resId, that registered
     * instance's status wins. The nested call finds itself in the lookup and returns its own
     * field, so the recursion stops after one level. Without a registered entry, this record's
     * field is returned.
     */
    public int getDownloadStatus() {
        DownloadResInfo downloadInfo = DownloadManager
                .getDownloadInfoByResId(getResId());
        if (downloadInfo != null) {
            if (this != downloadInfo.mBaseRes)
                return downloadInfo.mBaseRes.getDownloadStatus();
        }
        return mDownloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        mDownloadStatus = downloadStatus;
    }

    /**
     * As a download of the service (DownloadInfo.getStatus/setStatus), the status is this
     * record's own, the one getDownloadStatus reports.
     */
    @Override
    public int getState() {
        return mDownloadStatus;
    }

    @Override
    public void setState(int state) {
        mDownloadStatus = state;
    }

    public String getSavedPath() {
        return mSavedPath;
    }

    public void setSavedPath(String mSavedPath) {
        this.mSavedPath = mSavedPath;
    }

    /**
     * Replaces every flag bit at once, including the no-Wi-Fi, game and error bits.
     */
    public void setOtherFlag(long flag) {
        this.otherFlag = flag;
    }

    public int getbPackage() {
        return bPackage;
    }

    public void setCurrentDownloadStatus(int status) {
        mDownloadStatus = status;
    }

    public String getMarketName() {
        return this.marketName;
    }

    public void setMarketName(String name) {
        this.marketName = name;
    }

    public String getMarketId() {
        return this.marketId;
    }

    public void setMarketId(String id) {
        this.marketId = id;
    }

    public void setbPackage(int type) {
        this.bPackage = type;
    }

    public int bPackage() {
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

    /**
     * name must be set before getFullSavePath runs, because that method reads getName to derive
     * the base name and extension. A null name with a non-null context fails at the contains call.
     * When a save path resolves, the name becomes its final path component, for example
     * "/mnt/usb/360SuperRouter/download/a.apk" gives "a.apk". When the root is null, mSavedPath is
     * null and the name stays as given.
     */
    public void setName(Context context, String name) {
        this.name = name;
        if (context != null) {
            mSavedPath = getFullSavePath(context);
            if (!TextUtils.isEmpty(mSavedPath)) {
                if (mSavedPath.contains(File.separator)) {
                    this.name = mSavedPath.substring(mSavedPath
                            .lastIndexOf(File.separator) + 1);
                } else {
                    this.name = mSavedPath;
                }
            }
        }
        LogUtil.d(TAG, "setName mSavedPath = " + mSavedPath + " name = "
                + this.name);
    }

    /**
     * Returns null when SDCardUtils reports no storage. Otherwise it uses the first listed storage
     * as a fallback for a missing or unmatched preference.
     */
    private String getSaveRootPath(Context context) {
        String rootPath = null;
        ArrayList<SDCardUtils.SDCardStat> list = SDCardUtils.getSDCardStats(context);
        String savePath = SuperRouterPrefs.optString(context,
                "pref_usb_storage_location");
        int locationType = SuperRouterPrefs.optInt(context,
                "pref_usb_storage_location_type", -1);
        SDCardUtils.SDCardStat stat = null;
        if (list.size() > 0) {
            stat = list.get(0);

            // The saved location counts only when both the path and its type preference are
            // present. A type of -1 means the preference was never stored.
            if (!TextUtils.isEmpty(savePath) && locationType != -1) {
                SDCardUtils.SDCardStat s = SDCardUtils.getSDCardStat(list, savePath);
                if (s == null) {
                    rootPath = stat.rootPath;
                } else {
                    // The stored preference string itself is returned, not the rootPath of the
                    // matching stat.
                    rootPath = savePath;
                }
            } else {
                rootPath = stat.rootPath;
            }
        }
        return rootPath;
    }

    /**
     * Returns null when there is no storage root. Otherwise it creates the download directory and
     * lets DownloadUtils.uniqueFilePath choose a path from the base name and extension.
     */
    private String getFullSavePath(Context context) {
        String rootPath = getSaveRootPath(context);
        LogUtil.d(TAG, "getFullSavePath rootPath = " + rootPath);
        if (rootPath == null) {
            return null;
        }

        String filename = getName();
        String ext = "";
        // Only the last dot splits the name. For example, "movie.tar.gz" gives filename
        // "movie.tar" and ext ".gz", and a name without a dot gets an empty extension.
        if (filename.contains(".")) {
            ext = filename.substring(filename.lastIndexOf("."));
            filename = filename.substring(0, filename.lastIndexOf("."));
        }

        String dirPath = rootPath + mDownloadDir;
        FileUtil.ensureDirectory(dirPath);

        return DownloadUtils.uniqueFilePath(dirPath + File.separator
                + filename, ext);
    }

    public long getSize() {
        return size;
    }

    /**
     * setSize and setTotalBytes both write size and mTotalBytes, so either setter keeps the two
     * values equal.
     */
    public void setSize(long longSize) {
        mTotalBytes = longSize;
        size = longSize;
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

    public void setTotalBytes(long totalBytes) {
        this.mTotalBytes = totalBytes;
        this.size = totalBytes;
    }

    public String getCategoryCode() {
        return this.categoryCode;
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

    public String getDownloadUrl() {
        return downloadPath;
    }

    public void setDownloadUrl(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getStatDownloadUrl() {
        return statDownloadPath;
    }

    public void setStatDownloadUrl(String downloadPath) {
        this.statDownloadPath = downloadPath;
    }

    public String getIconUrl() {
        return iconPath;
    }

    public void setIconUrl(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getLargeIconUrl() {
        return largeIconPath;
    }

    public void setLargeIconUrl(String largeIconPath) {
        this.largeIconPath = largeIconPath;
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

    public long getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * A marketId of exactly "-1" marks a resource that came from a PC. A null marketId counts as
     * not from a PC.
     */
    public boolean isFromPC() {
        if (marketId != null && marketId.equals("-1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Passing false does nothing. It does not reset marketId or firstTimeFromNetwork.
     */
    public void setFromPC(boolean isFromPc) {
        if (isFromPc) {
            this.marketId = "-1";
            firstTimeFromNetwork = true;
        }
    }

    public String getCategorySecondCode() {
        return categorySecondCode;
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
