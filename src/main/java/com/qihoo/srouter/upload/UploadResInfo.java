/*
 * Holds the state of one upload. Request fields live directly in public fields, while resource
 * details such as ids, paths, byte counts and status are kept in an UploadBaseResource that most
 * accessors forward to. UploadResDB writes these fields to its table and reads them back, and
 * setPathFile saves through it when the stored path changes. Progress reports go to
 * setCurrentBytes, which recomputes a bytes-per-second text from the previous sample, while
 * refreshProgress turns the byte counts into a percentage. restartTime and the network helpers
 * supply retry timing and connectivity checks.
 */
package com.qihoo.srouter.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.qihoo.srouter.model.UsbInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class UploadResInfo {

    private static final String TAG = "UploadResInfo";

    public static final int NETWORK_OK = 1;

    public static final int NETWORK_NO_CONNECTION = 2;

    public static final int NETWORK_UNUSABLE_DUE_TO_SIZE = 3;

    public static final int NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE = 4;

    public static final int NETWORK_CANNOT_USE_ROAMING = 5;

    public static final int NETWORK_TYPE_DISALLOWED_BY_REQUESTOR = 6;

    public static final String EXTRA_IS_WIFI_REQUIRED = "isWifiRequired";

    public int mFuzz;

    public int mDestination;

    public int mVisibility;

    public int mControl;

    public int mNumFailed;

    public int mRetryAfter;

    public int mRedirectCount;

    public boolean mNoIntegrity;

    public long mCreateTime;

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

    public Object mView;

    /**
     * Time and byte count of the previous speed sample; both are zero until setCurrentBytes first
     * sees a change.
     */
    private long lastUpdateProgressTime;

    private long lastDownloadBytes;

    public long lastDownloadStartTime;

    private String mSpeedText;

    /**
     * Created by both constructors; nearly all getters and setters here forward to it, so
     * replacing it swaps the whole resource state.
     */
    public UploadBaseResource mBaseRes = null;

    public AtomicBoolean mHasActiveThread = new AtomicBoolean(false);

    /**
     * The two timestamps come from separate clock reads, so they can differ slightly;
     * loadAllUploadResInfo later overwrites mCreateTime from the table.
     */
    public UploadResInfo() {
        this.lastDownloadStartTime = System.currentTimeMillis();
        this.mBaseRes = new UploadBaseResource();
        this.mCreateTime = System.currentTimeMillis();
    }

    /**
     * Stamps the record with the current USB device's manufacturer and name, the pair that
     * loadAllUploadResInfo filters on; when no USB info is available, both fields keep their
     * defaults.
     */
    public UploadResInfo(Context context) {
        this();
        UsbInfo usbinfo = OnlineManager.getUsbInfo(context);
        if(usbinfo!=null){
            this.mBaseRes.usbManufacturer = usbinfo.getManufacturer();
            this.mBaseRes.usbProduct = usbinfo.getName();
        }
    }

    public boolean isOnCache() {
        return (mDestination == 1 || mDestination == 3
                || mDestination == 2);
    }

    public boolean isInUploadingThreadQueue() {
        return Uploads.isStatusRunning(getStatus()) || Uploads.STATUS_PENDING == getStatus();
    }

    /**
     * After this call, isInUploadingThreadQueue returns true unless the status was
     * STATUS_MERGE_ERROR.
     */
    public void setIsInUploadingThreadQueue() {
        // Status 493 is kept as it is
        if (getStatus() != Uploads.STATUS_MERGE_ERROR
               ) {
            setStatus(Uploads.STATUS_PENDING);
        }

    }

    // progress,return download progress^^^
    public int refreshProgress(ProgressBar progress) {

        // The percentage is truncated, so 512 of 2048 bytes gives 25. A total of zero or less
        // skips the division and shows 0. The multiplication by 100 is done in long, so large byte
        // counts do not overflow before dividing.
        int progressNumber = 0;
        if (getTotalBytes() > 0) {
            progressNumber = (int)(getCurrentBytes() * 100 / getTotalBytes());
            progress.setProgress((int)(getCurrentBytes() * 100 / getTotalBytes()));
        } else {
            progress.setProgress(0);
        }
        return progressNumber;
    }



    @Override
    public String toString() {
        return "";
    }

    public Uri getAllDownloadsUri() {
            return null;
    }

    public String getResId(){
        return mBaseRes.getResId();
    }

    /**
     * Returns the part of mUploadServerUrl up to and including its last "/".
     * */
    public String getUploadPathPrefix() {
        // For a url of a/b/c.bin this yields a/b/; with no slash, lastIndexOf gives -1 and the
        // result is empty.
        return mBaseRes.mUploadServerUrl.substring(0,
                mBaseRes.mUploadServerUrl.lastIndexOf("/") + 1);
    }

    public String getApkId(){
        return mBaseRes.getResId();
    }


    public String getUploadServerUrl(){
        return mBaseRes.mUploadServerUrl;
    }

    public void setUploadServerUrl(String mUploadServerUrl){
        mBaseRes.mUploadServerUrl = mUploadServerUrl;
    }

    public long getCurrentBytes() {
        return mBaseRes.getCurrentBytes();
    }

    public void setCurrentBytes(Context context,long currentBytes) {
        // The speed is recomputed only when the byte count actually changes, so repeated reports
        // of the same value keep the previous speed text.
        if (currentBytes != mBaseRes.getCurrentBytes()) {
            mBaseRes.setCurrentBytes(currentBytes);
            updateDownloaSpeed(context);
        }
    }

    public void setTotalBytes(long totalBytes) {
        mBaseRes.setTotalBytes(totalBytes);
    }

    public long getTotalBytes() {
        return mBaseRes.getTotalBytes();
    }

    public long getLastMod() {
        return mBaseRes.getLastModifTime();
    }

    public void setStatus(int status) {
         mBaseRes.setUploadStatus(status);
    }

    public int getStatus() {
         return mBaseRes.getUploadStatus();
    }

    public String getMarketId() {
        return mBaseRes.getMarketId();
    }

    public String getName() {
        return mBaseRes.getName();
    }

    public String getCategoryCode() {
        return mBaseRes.getCategoryCode();
    }

    public String getPathFile() {
        return mBaseRes.getSavedPath();
    }

    public void setPathFile(Context context, String strPathFile) {
        String oldPath = mBaseRes.getSavedPath();
        mBaseRes.setSavedPath(strPathFile);
        if (!TextUtils.isEmpty(strPathFile)) {
            if (oldPath != null && !oldPath.equalsIgnoreCase(strPathFile)) {
                UploadResDB.get(context).updateUploadResInfo(this);
            }
        }
    }


    public void setIconUrl(String  iconPath) {
         mBaseRes.setIconUrl(iconPath);
    }

    public String getIconUrl() {
        return mBaseRes.getIconUrl();
    }




    public String getSpeedText (){
        return mSpeedText ;
    }

    /**
     * Speed is measured between successive calls. On the first call lastDownloadBytes is zero, so
     * it is set to the current count and the byte delta, and hence the speed, comes out 0.
     */
    private void updateDownloaSpeed(Context context) {
        long currentTime = System.currentTimeMillis();
        long lastTime = lastUpdateProgressTime;
        long currentBytes = getCurrentBytes();
        if (lastDownloadBytes ==0){
           lastDownloadBytes = getCurrentBytes();
        }
        long lastBytes = lastDownloadBytes ;
        mSpeedText = getSpeedText(context,currentTime,currentBytes,lastTime,lastBytes);

        lastUpdateProgressTime = currentTime;
        lastDownloadBytes = currentBytes;
    }

    private String getSpeedText(Context context,long currentTime, long currentBytes, long lastTime,
            long lastBytes) {
        long time;
        long downloadSize;
        if (lastBytes <= 0) {
            lastBytes = currentBytes;
        }
        // For example, 524288 new bytes over 250 ms gives 524288 / 250 * 1000 = 2097152 bytes per
        // second. A non-positive interval is replaced first by the time elapsed since currentTime,
        // then by 1000 ms. A negative byte delta is clamped to 0, so the speed is never negative
        // and never divides by zero.
        time = currentTime - lastTime;
        downloadSize = currentBytes - lastBytes;
        if (time <= 0) {
            time = System.currentTimeMillis() - currentTime;
        }
        if (downloadSize <= 0) {
            downloadSize = 0;
        }
        if (time <= 0) {
            time = 1000;
        }
        double speed = (double)downloadSize / time * 1000;
        if (speed <= 0) {
            speed = 0;
        }
        String speedText = Utils.formatSizeHighAccury(context, (long)speed) + "/s";
        return speedText;
    }



    // 重启时间的计算
    public long restartTime() {
        // A positive mRetryAfter is used directly as the delay after the last modification time.
        if (mRetryAfter > 0) {
            return mBaseRes.getLastModifTime() + mRetryAfter;
        }
        // Otherwise the delay is an exponential backoff in int arithmetic: mFuzz 0 and mNumFailed
        // 3 add 1000 * 30 * 4 = 120000. Each further failure doubles this, and with mFuzz 0 it
        // exceeds int range from mNumFailed 18 and wraps before being added. With mNumFailed 0,
        // Java masks the shift count -1 to 31.
        return mBaseRes.getLastModifTime() + (1000 + mFuzz) * 30 * (1 << (mNumFailed - 1));
    }

    public String getSignMd5() {
            return "";
    }

    /*
     * 没有网络 return NETWORK_NO_CONNECTION
     */
    public int checkCanUseNetwork(Context context) {

        // Only the presence of an active network is checked, so this method returns just
        // NETWORK_OK or NETWORK_NO_CONNECTION.
        Integer networkType = getActiveNetworkType(context);
        if (networkType == null) {
            return NETWORK_NO_CONNECTION;
        }
        return NETWORK_OK;
    }

    /**
     * Returns the ConnectivityManager type of the active network, or null when the service or an
     * active network is missing; the Integer return type lets null stand for no connection.
     */
    public Integer getActiveNetworkType(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return null;
        }
        NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        if (activeInfo == null) {
            return null;
        }
        return activeInfo.getType();
    }

    /**
     * Translate a network-related error code into a log message.
     */
    public String getLogMessageForNetworkError(int networkError) {
        // NETWORK_OK and any code not listed fall through to the default message.
        switch (networkError) {
            case NETWORK_RECOMMENDED_UNUSABLE_DUE_TO_SIZE:
                return "download size exceeds recommended limit for mobile network";

            case NETWORK_UNUSABLE_DUE_TO_SIZE:
                return "download size exceeds limit for mobile network";

            case NETWORK_NO_CONNECTION:
                return "no network connection available";
            case NETWORK_CANNOT_USE_ROAMING:
                return "download cannot use the current network connection because it is roaming";
            case NETWORK_TYPE_DISALLOWED_BY_REQUESTOR:
                return "download was requested to not use the current network type";
            default:
                return "unknown error with network connectivity";
        }
    }

}
