package com.qihoo.srouter.upload;

/**
 * Shared constants for the upload and download records: status codes, stored column names, limits,
 * and range checks over the status values.
 */
public class Uploads {
    public static final String TAG = "Uploads";
    public static final String AUTHORITIES = "360appstoredownloads";
    public static final String ACTION_NOTIFICATION_CLICKED = "android.intent.action.360appstore_DOWNLOAD_NOTIFICATION_CLICKED";
    public static final String ACTION_DOWNLOAD_COMPLETED = "android.intent.action.360appstore_DOWNLOAD_COMPLETED";
    public static final int MIN_RETRY_AFTER = 30;
    /**
     * 30 * 2880 = 86400, in the same unit as MIN_RETRY_AFTER.
     */
    public static final int MAX_RETRY_AFTER = MIN_RETRY_AFTER * 2880;
    public static final int RETRY_FIRST_DELAY = MIN_RETRY_AFTER;
    public static final int MAX_RETRIES = 20;
    public static final int MAX_REDIRECTS = 5;
    public static final int BUFFER_SIZE = 4096;
    public static final int MIN_PROGRESS_STEP = 4096;
    public static final long MIN_PROGRESS_TIME = 1000;
    public static final String APP_SIGNATURE_MD5_DEFALUT_VALUE = "sign_md5_default_value";
    public static final String DEFAULT_USER_AGENT = "360baohedownload";
    public static final String DEFAULT_DL_BINARY_EXTENSION = ".bin";
    public static final String DEFAULT_DL_TEXT_EXTENSION = ".txt";
    public static final String DEFAULT_DL_HTML_EXTENSION = ".html";
    public static final String FILENAME_SEQUENCE_SEPARATOR = "-";
    public static final String APK_MIMETPYE_PREFIX = "application/vnd.android.package-archive";
    public static final String RING_MIMETPYE_PREFIX = "audio/";
    public static final String PHOTO_MIMETYPE_PREFIX = "image/";
    public static final String VIDEO_MIMETPYE_PREFIX = "video/";

    /**
     * This download has started
     */
    public static final int STATUS_RUNNING = 192;

    /**
     * 0xC0 is 192, so this is 193. Paused, pausing (196) and merging (197) sit beside
     * STATUS_RUNNING below 200, so none of them counts as completed, success or error.
     */
    public static final int STATUS_PAUSED = 1 | 0xC0;

    /**
     * 197. isStatusRunning treats this as running.
     */
    public static final int STATUS_MERGING = 5 | 0xC0;

    /**
     * 196. Neither isStatusPaused nor isStatusRunning matches it; only a direct equality check
     * finds it.
     */
    public static final int STATUS_PAUSING = 4 | 0xC0;

    /**
     * This download is allowed to run.
     */
    public static final int STATUS_PENDING = 190;

    /**
     * This download has successfully completed. Warning: there might be other
     * status values that indicate success in the future. Use isStatusSuccess() to
     * capture the entire category.
     */
    public static final int STATUS_SUCCESS = 200;

    /**
     * This request couldn't be parsed. This is also used when processing
     * requests with unknown/unsupported URI schemes.
     */
    public static final int STATUS_BAD_REQUEST = 400;

    public static final int STATUS_NOT_ACCEPTABLE = 406;

    public static final int STATUS_LENGTH_REQUIRED = 411;

    public static final int STATUS_PRECONDITION_FAILED = 412;

    public static final int STATUS_FILE_ALREADY_EXISTS_ERROR = 468;

    public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 487;

    public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 488;

    /**
     * Some possibly transient error occurred, but we can't resume the download.
     */
    public static final int STATUS_CANNOT_RESUME = 489;

    /**
     * This download was canceled
     */
    public static final int STATUS_CANCELED = 200 + 90;

    /**
     * This download has completed with an error. Warning: there will be other
     * status values that indicate errors in the future. Use isStatusError() to
     * capture the entire category.
     */
    public static final int STATUS_UNKNOWN_ERROR = 491;

    /**
     * This download couldn't be completed because of a storage issue.
     * Typically, that's because the filesystem is missing or full. Use
     * the more specific {@link #STATUS_INSUFFICIENT_SPACE_ERROR} and
     * {@link #STATUS_DEVICE_NOT_FOUND_ERROR} when appropriate.
     */
    public static final int STATUS_FILE_ERROR = 492;

    /**
     * This download couldn't be completed because of an HTTP redirect response
     * that the download manager couldn't handle.
     */
    public static final int STATUS_UNHANDLED_REDIRECT = 493;

    public static final int STATUS_MERGE_ERROR = 493;

    /**
     * This download couldn't be completed because of an unspecified unhandled
     * HTTP code.
     */
    public static final int STATUS_UNHANDLED_HTTP_CODE = 494;

    public static final int STATUS_FETCH_APPINFO_ERROR = 494;

    /**
     * This download couldn't be completed because of an error receiving or
     * processing data at the HTTP level.
     */
    public static final int STATUS_HTTP_DATA_ERROR = 495;

    public static final int STATUS_HTTP_EXCEPTION = 496;

    /**
     * This download couldn't be completed because there were too many
     * redirects.
     */
    public static final int STATUS_TOO_MANY_REDIRECTS = 497;

    public static final int STATUS_HTTP_HEADER_ERROR = 498;

    /**
     * This download couldn't be completed because of demand too big, or demand
     * too failure.
     */
    public static final int STATUS_MAX_RETRY_COUNT = 499;

    public static final int STATUS_SERVICE_UNAVAILABLE = 503;

    /**
     * Destination codes run 0 to 3.
     */
    public static final int DESTINATION_EXTERNAL = 0;

    public static final int DESTINATION_CACHE_PARTITION = 1;

    public static final int DESTINATION_CACHE_PARTITION_PURGEABLE = 2;

    public static final int DESTINATION_CACHE_PARTITION_NOROAMING = 3;

    /**
     * Visibility codes run 0 to 2.
     */
    public static final int VISIBILITY_VISIBLE = 0;
    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;
    public static final int VISIBILITY_HIDDEN = 2;

    /**
     * Control codes are 0 (run) and 1 (pause).
     */
    public static final int CONTROL_RUN = 0;
    public static final int CONTROL_PAUSE = 1;

    public static final String COLUMN_ID = "_id";

    /**
     * The constant name differs from the stored name "mDownloadId", so queries must use the string
     * value, not the field name.
     */
    public static final String COLUMN_otherFlag = "mDownloadId";

    public static final String COLUMN_downloadCount = "downloadCount";
    public static final String COLUMN_rating = "rating";
    public static final String COLUMN_iconPath = "iconPath";
    public static final String COLUMN_bPackage = "bPackage";
    /**
     * "id" is a separate column from COLUMN_ID ("_id").
     */
    public static final String COLUMN_id = "id";
    public static final String COLUMN_lastModifTime = "lastModifTime";
    public static final String COLUMN_AUDITIONURL = "auditionurl";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_VERSIONCODE = "versioncode";
    public static final String COLUMN_PLAYTIME = "playtime";
    public static final String COLUMN_FORMAT = "format";
    public static final String COLUMN_size = "size";
    public static final String COLUMN_RINGTIME = "ringtime";
    public static final String COLUMN_categoryBrief = "categoryBrief";
    public static final String COLUMN_MD5H = "md5h";
    public static final String COLUMN_APKMD5 = "apkmd5";
    public static final String COLUMN_AUTHOR = "author";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_CATEGORYGROUP = "categorygroup";
    public static final String COLUMN_CATEGORY_CODE = "categorycode";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_ISBIGBANNER = "isbigbanner";
    public static final String COLUMN_ISSELECTED = "isselected";
    public static final String COLUMN_LABLE = "lable";
    public static final String COLUMN_LARGELOGOURL = "largelogourl";
    public static final String COLUMN_NEWFEATURE = "newfeature";
    public static final String COLUMN_SOFTORDER = "softorder";
    public static final String COLUMN_UPDATETIME = "updateTime";
    public static final String COLUMN_WHOLEAPKSIZE = "wholeapksize";
    public static final String COLUMN_WHOLEAPKURL = "wholeapkurl";

    /**
     * USB product name.
     */
    public static final String COLUMN_usbProduct = "usbProduct";

    public static final String COLUMN_usbManufacturer = "usbManufacturer";
    public static final String COLUMN_name = "name";
    public static final String COLUMN_categoryCode = "categoryCode";
    public static final String COLUMN_PROMOTE = "promote";
    public static final String COLUMN_uploadUrl = "uploadUrl";
    public static final String COLUMN_uploadFilePath = "uploadFilePath";
    public static final String COLUMN_BAIKE_NAME = "baike_name";

    // 图片id
    public static final String COLUMN_resId = "resId";
    // 需要上传的标识
    public static final String COLUMN_TAG = "tag";
    // 批量处理tag
    public static final String COLUMN_mid = "mid";
    // 批量处理上传标识
    public static final String COLUMN_marketId = "marketId";
    // 批量处理上传标识名
    public static final String COLUMN_marketName = "marketName";

    public static final String COLUMN_mFuzz = "mFuzz";
    public static final String COLUMN_mVisibility = "mVisibility";
    public static final String COLUMN_mCurrentBytes = "mCurrentBytes";
    public static final String COLUMN_mControl = "mControl";
    public static final String COLUMN_mDestination = "mDestination";
    public static final String COLUMN_mNumFailed = "mNumFailed";
    public static final String COLUMN_mMimeType = "mMimeType";
    public static final String COLUMN_mFormat = "mFormat";
    public static final String COLUMN_mClass = "mClass";
    public static final String COLUMN_mSavedPath = "mSavedPath";
    public static final String COLUMN_mNoIntegrity = "mNoIntegrity";
    public static final String COLUMN_mTotalBytes = "mTotalBytes";
    public static final String COLUMN_mRetryAfter = "mRetryAfter";
    public static final String COLUMN_mExtras = "mExtras";
    public static final String COLUMN_mRedirectCount = "mRedirectCount";
    public static final String COLUMN_mDownloadStatus = "mDownloadStatus";
    public static final String COLUMN_mETag = "mETag";
    public static final String COLUMN_mHint = "mHint";
    public static final String COLUMN_mReferer = "mReferer";
    public static final String COLUMN_mCookies = "mCookies";
    public static final String COLUMN_mUserAgent = "mUserAgent";
    public static final String COLUMN_mCreateTime = "mCreateTime";

    public static final String COLUMN_mAuditionUrl = "mAuditionUrl";
    public static final String COLUMN_mCanBeCut = "mCanBeCut";

    /**
     * 401 and 402 fall in 400–499, so isStatusError, isUploadError and isStatusClientError all
     * report them as errors.
     */
    public static final int STATUS_NO_USB = 401;
    public static final int STATUS_DIFF_USB = 402;

    /**
     * Negative values fall outside every range checked below, so all status predicates return
     * false for them.
     */
    public static final int UPLOAD_NOT_START = -2;
    public static final int DOWNLOAD_UNKNOWN = -1;

    /**
     * Returns true if the status code is a success.
     */
    public static boolean isStatusSuccess(int status) {
        // The upper bound is exclusive, so 300 is not a success.
        return (status >= 200 && status < 300) && status != STATUS_CANCELED;
    }

    /**
     * Returns true if the status code is an error.
     */
    public static boolean isStatusError(int status) {
        // Covers both client (4xx) and server (5xx) codes, including the custom 468–499 values.
        return (status >= 400 && status < 600);
    }

    /**
     * Same range as isStatusError.
     */
    public static boolean isUploadError(int status) {
        return (status >= 400 && status < 600);
    }

    /**
     * Returns true if the status code is a client error.
     */
    public static boolean isStatusClientError(int status) {
        return (status >= 400 && status < 500);
    }

    /**
     * Returns true if the status code is a server error.
     */
    public static boolean isStatusServerError(int status) {
        return (status >= 500 && status < 600);
    }

    /**
     * Returns true if the download has completed.
     */
    public static boolean isStatusCompleted(int status) {
        // Success, error or 290 means finished. Pending (190), running (192), paused (193),
        // pausing (196) and merging (197) are all below 200 and count as not completed.
        return (status >= 200 && status < 300) || (status >= 400 && status < 600) || (status == STATUS_CANCELED);
    }

    /**
     * Returns true if the status code is an informational code.
     */
    public static boolean isStatusInformational(int status) {
        return (status >= 100 && status < 200);
    }

    /**
     * Returns true if the code is paused.
     */
    public static boolean isStatusPaused(int status) {
        // Only 193 matches; STATUS_PAUSING (196) does not.
        return status == STATUS_PAUSED;
    }

    /**
     * Returns true if the code is running.
     */
    public static boolean isStatusRunning(int status) {
        // Merging counts as running, so a merge in progress reads as active work.
        return status == STATUS_RUNNING || status == STATUS_MERGING;
    }

    /**
     * Returns true if the code is pending.
     */
    public static boolean isStatusPending(int status) {
        return status == STATUS_PENDING;
    }

    /**
     * Returns true if the code is cancel.
     */
    public static boolean isStatusCancel(int status) {
        return status == STATUS_CANCELED;
    }

    public static boolean isUploadSuccess(int status) {
        // Besides 2xx other than cancelled, accepts 1000 to 2000 inclusive at both ends.
        return ((status >= 200 && status < 300) && status != STATUS_CANCELED) || (status >= 1000 && status <= 2000);
    }
}
