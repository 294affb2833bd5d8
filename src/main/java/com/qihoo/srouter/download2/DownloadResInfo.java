/*
 * Holds the state of one download: a BaseResource with the resource fields, status and progress,
 * plus transfer fields such as retry counts, headers and times that DownloadResDB stores column by
 * column. Most accessors delegate to mBaseRes, so it must be set before they are called. Progress
 * set through setCurrentBytes also refreshes a speed string, computed from the byte and time
 * deltas since the previous update. Network helpers check for an active connection and map network
 * error codes to log text.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.qihoo.srouter.upload.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadResInfo {
    private static final String TAG = "DownloadResInfo";

    /**
     * Integer key written to the mid column; DownloadResDB updates and deletes match on it.
     */
    public int mId;
    public BaseResource mBaseRes;

	public int mFuzz;
	public int mDestination;
	public int mVisibility;
	public int mControl;
	
	public int mNumFailed;
	public int mRetryAfter;
	public int mRedirectCount;
	public boolean mNoIntegrity;
	/**
	 * Both start as the time the object is built. Loading overwrites mCreateTime from the row, but
	 * lastDownloadStartTime isn't stored.
	 */
	public long mCreateTime = System.currentTimeMillis();
	public long lastDownloadStartTime = System.currentTimeMillis();
	
	public String mHint;
	public String mMimeType;
	public String mClass;
	public String mExtras;
	public String mCookies;
	public String mUserAgent;
	public String mReferer;
	public String mETag;
    public String mAuditionUrl;
	public String mFormat;
	
	public AtomicBoolean mHasActiveThread = new AtomicBoolean(false);
	
	public View mContaineView;
    
    /**
     * Speed-tracking state written only by updateDownloaSpeed; it isn't stored, so each object
     * starts from zero.
     */
    private long lastUpdateProgressTime;
    private String mSpeedText;
    private long lastDownloadBytes;
    /**
     * True for STATUS_PENDING and for any status Downloads treats as running.
     */
    public boolean isInDownloadingThreadQueue() {
        return Downloads.isStatusRunning(getStatus()) || Downloads.STATUS_PENDING == getStatus();
    }
    
    /**
     * A merge error status is left in place; any other status becomes pending.
     */
    public void setIsInDownloadingThreadQueue() {
        if(getStatus() != Downloads.STATUS_MERGE_ERROR)
            setStatus(Downloads.STATUS_PENDING);
    }
    
    /**
     * The context is not kept, and mBaseRes stays null until the caller assigns it.
     */
    public DownloadResInfo(Context context) {
    }
    
    public String getResId() {
        return mBaseRes.getResId();
    }
    
    public String getApkId() {
        return mBaseRes.getResId();
    }
    
    public void setStatus(int status) {
        mBaseRes.setDownloadStatus(status);
    }
    
    /**
     * 获得下载状态
     * @return
     */
    public int getStatus() {
        return mBaseRes.getDownloadStatus();
    }
    
    public String getCategoryCode() {
        return mBaseRes.getCategoryCode();
    }
    
    /**
     * 设置已经下载文件的文件大小
     * @param currentBytes
     */
    public void setCurrentBytes(Context c, long currentBytes) {
        // Only a changed count updates progress and speed; passing the same count again leaves the
        // speed text as it was.
        if(currentBytes != mBaseRes.getCurrentBytes()) {
            mBaseRes.setCurrentBytes(currentBytes);
            updateDownloaSpeed(c);
        }
    }
    
    public String getSpeedText() {
        return mSpeedText;
    }
    
    private void updateDownloaSpeed(Context context) {
        long currentUpdateTime = System.currentTimeMillis();
        long lastTime = lastUpdateProgressTime;
        long currentBytes = getCurrentBytes();
        // On the first update both previous values are 0, so the byte delta is 0 and the first
        // reading shows 0/s.
        if (lastDownloadBytes == 0)
            lastDownloadBytes = getCurrentBytes();
        long lastBytes = lastDownloadBytes;
        
        mSpeedText = getSpeedText(context, currentUpdateTime, currentBytes, lastTime, lastBytes);
        
        lastUpdateProgressTime = currentUpdateTime;
        lastDownloadBytes = currentBytes;
    }
    
    private String getSpeedText(Context context, long currTime, long currDownBytes, long lastTime, long lastDownBytes) {
        long timeSnap = currTime - lastTime;
        // A previous count of zero or less counts as no change. For example, 512,000 bytes in
        // 2,000 ms gives 512000 / 2000 * 1000 = 256,000 bytes per second.
        long bytesSnap = currDownBytes - ((lastDownBytes > 0) ? lastDownBytes : currDownBytes);
         
        // If no time has passed, measure from currTime to now, and if that is still zero or less,
        // assume one second so the division never uses zero.
        if (timeSnap <= 0) {
            timeSnap = System.currentTimeMillis() - currTime;
        }
        
        // A negative delta, such as after progress drops, gives a speed of 0.
        if (bytesSnap <= 0) {
            bytesSnap = 0;
        }
        
        if (timeSnap <= 0) {
            timeSnap = 1000;
        }
        
        double speed = bytesSnap / (double) timeSnap * 1000;
        
        if (speed <= 0) {
            speed = 0;
        }
        // The speed is cut to whole bytes, formatted by Utils.formatSizeHighAccury and given a /s
        // suffix.
        return Utils.formatSizeHighAccury(context, (long)speed) + "/s";//计算下载
    }
    
    /**
     * 获得已经下载文件的文件大小
     * @return
     */
    public long getCurrentBytes() {
        return mBaseRes.getCurrentBytes();
    }
    
    /**
     * 设置文件的总大小
     * @param totalBytes
     */
    public void setTotalBytes(long totalBytes) {
        mBaseRes.setTotalBytes(totalBytes);
    }
    
    /**
     * 获得文件总大小
     * @return
     */
    public long getTotalBytes() {
        return mBaseRes.getTotalBytes();
    }

    public long getLastMod() {
        return mBaseRes.getLastModifTime();
    }
	
    public String getUrl() {
        return mBaseRes.getDownloadUrl();
    }

    public String getDownloadDir() {
        return mBaseRes.mDownloadDir;
    }

    public String getMarketId() {
        return mBaseRes.getMarketId();
    }
    
	public String getName() {
		return mBaseRes.getName();
	}
	
    /**
     * 获得下载到本地时的文件路径
     */
    public String getPathFile() {
        return mBaseRes.getSavedPath();
    }
    
    /**
     * 设置文件路径
     * @param strPathFile
     */
    public void setPathFile(Context context, String strPathFile) {
        String oldSavePath = mBaseRes.getSavedPath();
        mBaseRes.setSavedPath(strPathFile);
        // The item is written back only when the new path is non-empty, a previous path existed
        // and the two differ apart from letter case. The first assignment from null stays in
        // memory only.
        if (!TextUtils.isEmpty(strPathFile) && oldSavePath != null
                && !oldSavePath.equalsIgnoreCase(strPathFile)) {
            DownloadResDB mDownloadResDB = DownloadResDB.get(context);
            mDownloadResDB.updateDownloadResInfo(this);
        }
    }

    public void setIconUrl(String url){
        mBaseRes.setIconUrl(url);
    }

    public String getIconUrl() {
        return mBaseRes.getIconUrl();
    }
    
    public String getSignMd5() {
        return "";
    }
    
    public  long restartTime() {
        // A positive mRetryAfter is added as is to the last modified time, and the backoff below
        // is not used.
        if (mRetryAfter > 0) {
            return mBaseRes.getLastModifTime() + mRetryAfter;
        }

        // With mFuzz 0 and mNumFailed 3, this adds 1000 * 30 * 4 = 120,000 to the last modified
        // time; each further failure doubles the amount.
        return  mBaseRes.getLastModifTime() + (mFuzz + 1000) * 30 * (1 << (mNumFailed - 1));
    }
    
    @Override
    public String toString() {
        return "";
    }
    
	/**
	 * 所有的下载项
	 */
	public Uri getAllDownloadsUri() {
		return null;
	}
	
	// 判断当前网络状态,是否可以可见
	public int checkCanUseNetwork(Context context) {
		// Only the presence of an active network is checked, so the result is NETWORK_OK or
		// NETWORK_NO_CONNECTION and never one of the other codes.
		Integer networkType = getActiveNetworkType(context);
		if (networkType == null) {
			return NETWORK_NO_CONNECTION;
		}

		return NETWORK_OK;
	}
	
	public final static int NETWORK_OK = 1;

	/** there is no network connectivity */
	public final static int NETWORK_NO_CONNECTION = 2;

	/** the download exceeds the maximum size for this network */
	public final static int NETWORK_UNUSABLE_DUE_TO_SIZE = 3;

	/**
	 * the download exceeds the recommended maximum size for this network, the
	 * user must confirm for this download to proceed without WiFi
	 */
	public final static int NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE = 4;

	/** current active network is roaming and the download may not use it */
	public final static int NETWORK_CANNOT_USE_ROAMING = 5;

	/** the current network type is not permitted for this download */
	public final static int NETWORK_TYPE_DISALLOWED_BY_REQUESTOR = 6;

	/**
	 * @return returns the type of the active network, or null if there is
	 *         no connectivity
	 */
	public Integer getActiveNetworkType(Context context) {
		// Stays null when there is no ConnectivityManager or no active network; otherwise it holds
		// the ConnectivityManager type of the active network.
		Integer networkType = null;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				networkType = activeNetInfo.getType();
			}
		}
		return networkType;
	}
	
	/**
	*@Description: describes a network error for logging
	*@param networkError 网络状态
	*@return the log message
	*/
	public String getLogMessageForNetworkError(int networkError) {
		String errorMsg;
		// Codes without a case, NETWORK_OK included, get the generic message.
		switch (networkError) {
		case NETWORK_UNUSABLE_DUE_TO_SIZE:
			errorMsg = "download size exceeds limit for mobile network";
			break;

		case NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE:
			errorMsg = "download size exceeds recommended limit for mobile network";
			break;

		case NETWORK_NO_CONNECTION:
			errorMsg = "no network connection available";
			break;

		case NETWORK_CANNOT_USE_ROAMING:
			errorMsg = "download cannot use the current network connection because it is roaming";
			break;

		case NETWORK_TYPE_DISALLOWED_BY_REQUESTOR:
			errorMsg = "download was requested to not use the current network type";
			break;

		default:
			errorMsg = "unknown error with network connectivity";
			break;
		}

		return errorMsg;
	}
	
	public static final String EXTRA_IS_WIFI_REQUIRED = "isWifiRequired";
	
    public int refreshProgress(ProgressBar pb) {

        int pecent = 0;

        // Integer math truncates: 25.9 MB of 100 MB gives 25. A total of zero or less shows 0 and
        // skips the division.
        if (getTotalBytes() > 0) {
            pecent = (int) (getCurrentBytes() * 100 / getTotalBytes());
            pb.setProgress(pecent);

        } else {
            pb.setProgress(0);
        }

        return pecent;
    }
	
	/**
	* @Title: isSame 
	* @Description: 两个下载项的保存路径是否相同(忽略大小写)
	* @param info
	* @return boolean
	*/
	public boolean isSame(DownloadResInfo info) {
        // Returns false if the other item has no mBaseRes or either path is empty; this item's own
        // mBaseRes must be set.
        if(info.mBaseRes != null && !TextUtils.isEmpty(info.mBaseRes.mSavedPath) && !TextUtils.isEmpty(mBaseRes.mSavedPath))
		    return info.mBaseRes.mSavedPath.equalsIgnoreCase(mBaseRes.mSavedPath);
        return false;
	}
}
