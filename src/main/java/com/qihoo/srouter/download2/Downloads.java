/*
 * Holds the shared vocabulary of the download layer: column name strings for download records,
 * broadcast action and authority strings, control, visibility and destination flags, integer
 * status codes, retry and buffer limits, and static predicates that sort a status code by numeric
 * range. Status codes use HTTP-style bands: in-progress states sit in the 190s, success in 200–299
 * and failures in 400–599. The predicates test these ranges rather than single constants, except
 * for cancel, pause, pending and running. Everything is static and the class keeps no state, so a
 * stored status code is classified purely by passing it to these predicates.
 */
package com.qihoo.srouter.download2;

/**
 * Contains the definitions of the supported columns and status codes.
 * 
 */
public class Downloads {
    /** The tag for this class */
    public static final String TAG = "Downloads";

    /**
     * Each constant's value is the literal key stored in a record, so changing a value changes the
     * stored schema, while renaming the constant does not.
     */
    public static final String COLUMN_RINGTIME = "ringtime";

    public static final String COLUMN_PLAYTIME = "playtime";

    public static final String COLUMN_FORMAT = "format";

    public static final String COLUMN_LABLE = "lable";

    public static final String COLUMN_SOFTORDER = "softorder";

    public static final String COLUMN_TAG = "tag";

    public static final String COLUMN_VERSIONCODE = "versioncode";

    public static final String COLUMN_WHOLEAPKSIZE = "wholeapksize";

    public static final String COLUMN_WHOLEAPKURL = "wholeapkurl";

    public static final String COLUMN_APKMD5 = "apkmd5";

    public static final String COLUMN_MD5H = "md5h";

    public static final String COLUMN_ISSELECTED = "isselected";

    public static final String AUTHORITIES = "360appstoredownloads";

    /**
     * Custom broadcast action strings for download completion and notification clicks; they use
     * the android.intent.action prefix but are not actions defined by the platform.
     */
    public static final String ACTION_DOWNLOAD_COMPLETED = "android.intent.action.360appstore_DOWNLOAD_COMPLETED";

    public static final String ACTION_NOTIFICATION_CLICKED = "android.intent.action.360appstore_DOWNLOAD_NOTIFICATION_CLICKED";

    /**
     * The constant's name and its value differ: the stored column key is mDownloadId, so anything
     * built from this constant addresses that column.
     */
    public static final String COLUMN_otherFlag = "mDownloadId";

    /**
     * The name of the column containing the flags that controls the destination of the download. See the
     * DESTINATION_* constants for a list of legal values.
     */
    public static final String COLUMN_mDestination = "mDestination";

    /**
     * The name of the column containing the filename that the initiating application recommends. When possible, the
     * download manager will attempt to use this filename, or a variation, as the actual name for the file.
     */
    public static final String COLUMN_mHint = "mHint";

    /**
     * The name of the column containing the filename that the download manager actually chose. This is the filename
     * where the downloaded data was placed.
     */
    public static final String COLUMN_mSavedPath = "mSavedPath";

    /**
     * The name of the column containing the filename that the initiating application can use to find the downloaded
     * file.
     */
    public static final String COLUMN_downloadPath = "downloadPath";

    /**
     * The name of the column containing the flags that controls whether the download is displayed by the UI. See the
     * VISIBILITY_* constants for a list of legal values.
     */
    public static final String COLUMN_mVisibility = "mVisibility";

    /** The name of the column containing the current status of the download. Applications can read this. */
    public static final String COLUMN_mDownloadStatus = "mDownloadStatus";

    /** The name of the column containing the date at which the download was initiated. */
    public static final String COLUMN_mCreateTime = "mCreateTime";
    public static final String COLUMN_lastModifTime = "lastModifTime";

    public static final String COLUMN_downloadCount = "downloadCount";

    /**
     * Retry-after column, kept per record next to the failure count in mNumFailed; the
     * MIN_RETRY_AFTER and MAX_RETRY_AFTER constants further down hold 30 and 86400.
     */
    public static final String COLUMN_mRetryAfter = "mRetryAfter";

    /**
     * The name of the column containing the number of times the download manager failed to download the file.
     */
    public static final String COLUMN_mNumFailed = "mNumFailed";

    /**
     * The name of the column containing the total size of the file being downloaded.
     */
    public static final String COLUMN_mTotalBytes = "mTotalBytes";

    /**
     * The name of the column containing the size of the part of the file that has been downloaded so far.
     */
    public static final String COLUMN_mCurrentBytes = "mCurrentBytes";

    /**
     * The name of the column containing the number of times that the download manager has redirected the request for
     * this download. This redirect count is used to detect redirect loops so that the download manager limits the
     * number of redirects it follows for a given request.
     */
    public static final String COLUMN_mRedirectCount = "mRedirectCount";

    /** The name of the column containing the MIME type of the downloaded data. */
    public static final String COLUMN_mMimeType = "mMimeType";

    /**
     * The name of the column containing the cookie information related to this download.
     */
    public static final String COLUMN_mCookies = "mCookies";

    /**
     * The name of the column containing the user agent that the initiating application wants the download manager to
     * use for this download.
     */
    public static final String COLUMN_mUserAgent = "mUserAgent";

    /**
     * The name of the column containing the referer (sic) that the initiating application wants the download manager
     * to use for this download.
     */
    public static final String COLUMN_mReferer = "mReferer";

    /**
     * The name of the column containing the total size of the file being downloaded.
     */
    public static final String COLUMN_size = "size";

    /**
     * mFormat is a separate key from COLUMN_FORMAT above, whose value is the lowercase word
     * format, so the two constants address different columns.
     */
    public static final String COLUMN_name = "name";

    public static final String COLUMN_resId = "resId";

    public static final String COLUMN_mFormat = "mFormat";

    public static final String COLUMN_mFuzz = "mFuzz";

    /**
     * The name of the column containing the control of the download.
     */
    public static final String COLUMN_mControl = "mControl";

    /**
     * mCanBeCut, mExtras, mNoIntegrity and mClass are stored per record next to mControl; only
     * mControl has values defined in this class, CONTROL_RUN and CONTROL_PAUSE.
     */
    public static final String COLUMN_mCanBeCut = "mCanBeCut";

    public static final String COLUMN_mExtras = "mExtras";

    public static final String COLUMN_mNoIntegrity = "mNoIntegrity";

    public static final String COLUMN_mClass = "mClass";

    /** The ETag header value for this download. */
    public static final String COLUMN_mETag = "mETag";

    /**
     * The name of the column containing auditionurl.
     */
    public static final String COLUMN_AUDITIONURL = "auditionurl";

    /**
     * The name of the column containing largelogourl.
     */
    public static final String COLUMN_LARGELOGOURL = "largelogourl";

    /**
     * The name of the column containing the subordinate market id for a application.
     */
    public static final String COLUMN_marketId = "marketId";

    /**
     * The name of the column containing the subordinate market name for a application.
     */
    public static final String COLUMN_marketName = "marketName";

    /**
     * The name of the column containing the mAuditionUrl for ringtone.
     */
    public static final String COLUMN_mAuditionUrl = "mAuditionUrl";

    public static final String COLUMN_bPackage = "bPackage";

    /**
     * MIME type prefixes matched against mMimeType values; when used with a prefix test, the
     * trailing slash keeps a type such as video/mp4 matching while a type whose first word merely
     * begins with video does not.
     */
    public static final String VIDEO_MIMETPYE_PREFIX = "video/";

    public static final String RING_MIMETPYE_PREFIX = "audio/";

    public static final String PHOTO_MIMETYPE_PREFIX = "image/";

    /**
     * Unlike the three prefixes above, this is a complete MIME type, so a prefix test against it
     * matches only that type or a longer string that begins with it.
     */
    public static final String APK_MIMETPYE_PREFIX = "application/vnd.android.package-archive";

    public static final String COLUMN_DATE = "date";

    public static final String COLUMN_VERSION = "version";

    public static final String COLUMN_CATEGORYGROUP = "categorygroup";

    public static final String COLUMN_CATEGORY = "category";

    public static final String COLUMN_PROMOTE = "promote";

    public static final String COLUMN_AUTHOR = "author";

    public static final String COLUMN_NEWFEATURE = "newfeature";

    public static final String COLUMN_ISBIGBANNER = "isbigbanner";

    /**
     * _id and id are two different column keys, and so are categoryCode here and categorycode
     * below, whose values differ only in case; use the exact constant for the column intended.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_mid = "mid";
    public static final String COLUMN_rating = "rating";
    public static final String COLUMN_categoryCode = "categoryCode";
    public static final String COLUMN_categoryBrief = "categoryBrief";
    public static final String COLUMN_id = "id";
    public static final String COLUMN_iconPath = "iconPath";

    public static final String COLUMN_CATEGORY_CODE = "categorycode";
    public static final String COLUMN_UPDATETIME = "updateTime";
    public static final String COLUMN_BAIKE_NAME = "baike_name";

    /**
     * Sentinels for an unknown or not-yet-started download; because they are negative, they fall
     * outside every range tested below, so every predicate in this class returns false for them.
     */
    public static final int DOWNLOAD_UNKNOWN = -1;
    public static final int DOWNLOAD_NOT_START = -2;

    public static final String FILENAME_SEQUENCE_SEPARATOR = "-";

    /**
     * This download is allowed to run.
     */
    public static final int CONTROL_RUN = 0;

    /**
     * This download must pause at the first opportunity.
     */
    public static final int CONTROL_PAUSE = 1;

    /*
     * This download has started
     */
    public static final int STATUS_RUNNING = 192;

    /**
     * This download has been paused.
     */
    public static final int STATUS_PAUSED = 193;

    /**
     * This download is pausing.
     */
    public static final int STATUS_PAUSING = 196;

    /**
     * This download was pending.
     */
    public static final int STATUS_PENDING = 190;

    /**
     * This download is being merged
     */
    public static final int STATUS_MERGING = 197;

    /**
     * This download has successfully completed. Warning: there might be other status values that indicate success in
     * the future. Use isStatusSuccess() to capture the entire category.
     */
    public static final int STATUS_SUCCESS = 200;

    /**
     * This request couldn't be parsed. This is also used when processing requests with unknown/unsupported URI schemes.
     */
    public static final int STATUS_BAD_REQUEST = 400;

    /**
     * Each of these lies in 400–499, so isStatusError, isStatusClientError and isStatusCompleted
     * all return true for it.
     */
    public static final int STATUS_NOT_ACCEPTABLE = 406;

    public static final int STATUS_LENGTH_REQUIRED = 411;

    public static final int STATUS_PRECONDITION_FAILED = 412;

    /**
     * Codes 468 and 487–499 also sit in the client-error band, so isStatusClientError(488) is true
     * for STATUS_INSUFFICIENT_SPACE_ERROR just as for 400.
     */
    public static final int STATUS_FILE_ALREADY_EXISTS_ERROR = 468;

    /**
     * This download was canceled successfully
     */
    public static final int STATUS_CANCELED = 490;

    /**
     * Like STATUS_CANCELED above, these lie in 400–599, so a canceled download counts both as an
     * error and as completed: isStatusError(490) and isStatusCompleted(490) are both true.
     */
    public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 487;

    public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 488;

    /**
     * This download can't be performed because of a file error.
     */
    public static final int STATUS_FILE_ERROR = 492;

    /**
     * This download failed with an unknown error.
     */
    public static final int STATUS_UNKNOWN_ERROR = 491;

    /**
     * This download can't be resumed.
     */
    public static final int STATUS_CANNOT_RESUME = 489;

    /**
     * 495 and 498 are also in the error band; to tell one of them apart from other errors, a
     * caller compares against the constant itself, because a range predicate would treat them
     * alike.
     */
    public static final int STATUS_HTTP_DATA_ERROR = 495;

    public static final int STATUS_HTTP_HEADER_ERROR = 498;

    /**
     * This download reach maximal retry level.
     */
    public static final int STATUS_MAX_RETRY_COUNT = 499;

    /**
     * This download has completed with an error. Warning: there will be other status values that indicate errors in
     * the future. Use isStatusError() to capture the entire category.
     */
    public static final int STATUS_UNHANDLED_HTTP_CODE = 494;

    /**
     * This download has completed with an error. Warning: there will be other status values that indicate errors in
     * the future. Use isStatusError() to capture the entire category.
     */
    public static final int STATUS_MERGE_ERROR = 493;

    /**
     * This download has completed with an error. Warning: there will be other status values that indicate errors in
     * the future. Use isStatusError() to capture the entire category.
     */
    public static final int STATUS_UNHANDLED_REDIRECT = 493;

    /**
     * The minimum progress step is 4096 and the minimum progress time is 1000; the time is
     * declared long, so it can be compared with long time values without a cast.
     */
    public static final int MIN_PROGRESS_STEP = 4096;

    public static final long MIN_PROGRESS_TIME = 1000;

    /**
     * This download has completed with an error. Warning: there will be other status values that indicate errors in
     * the future. Use isStatusError() to capture the entire category.
     */
    public static final int STATUS_HTTP_EXCEPTION = 496;

    /**
     * 503 is the only named status here in the 5xx band, so isStatusServerError returns true for
     * it and false for every other named status.
     */
    public static final int STATUS_SERVICE_UNAVAILABLE = 503;

  
    /**
     * 497 puts a redirect failure in the error band; MAX_REDIRECTS below holds 5.
     */
    public static final int STATUS_TOO_MANY_REDIRECTS = 497;

    /**
     * This download has completed with an error. Warning: there will be other status values that indicate errors in
     * the future. Use isStatusError() to capture the entire category.
     */
    public static final int STATUS_FETCH_APPINFO_ERROR = 494;

    
    /**
     * The number of times that the download manager will retry its network operations when no progress is happening
     * before it gives up.
     */
    public static final int MAX_RETRIES = 20;

    /**
     * Redirect limit, applied against the per-record count in COLUMN_mRedirectCount, which that
     * column's description says is kept to stop redirect loops.
     */
    public static final int MAX_REDIRECTS = 5;

    /**
     * MIN_RETRY_AFTER and RETRY_FIRST_DELAY share the value 30, so a first delay already sits at
     * the lower retry-after bound.
     */
    public static final int MIN_RETRY_AFTER = 30;

    public static final int MAX_RETRY_AFTER = 86400;

    public static final int RETRY_FIRST_DELAY = 30;

    /**
     * Values for COLUMN_mDestination; DESTINATION_INTERNAL is 4, and DESTINATION_EXTERNAL,
     * declared near the end, is 0.
     */
    public static final int DESTINATION_INTERNAL = 4;

    
    /**
     * Values for COLUMN_mVisibility, running from 0 for visible through 1 for visible with a
     * completion notice to 2 for hidden.
     */
    public static final int VISIBILITY_VISIBLE = 0;

    public static final int VISIBILITY_VISIBLE_NOTIFY_COMPLETED = 1;

    public static final int VISIBILITY_HIDDEN = 2;

    /*
     * User agent
     */
    public static final String DEFAULT_USER_AGENT = "360baohedownload";

    /**
     * Fallback file extensions for text, HTML and other data; each already includes its leading
     * dot, so it can be appended directly to a base name.
     */
    public static final String DEFAULT_DL_TEXT_EXTENSION = ".txt";

    public static final String DEFAULT_DL_HTML_EXTENSION = ".html";

    public static final String DEFAULT_DL_BINARY_EXTENSION = ".bin";

    /**
     * 32768 equals 32 × 1024, which is eight times MIN_PROGRESS_STEP.
     */
    public static final int BUFFER_SIZE = 32768;

    /**
     * DESTINATION_EXTERNAL is 0, the same as Java's default for an int field, so a destination
     * that was never assigned reads as external.
     */
    public static final int DESTINATION_EXTERNAL = 0;

    /**
     * Returns whether the status is an error (i.e. 4xx or 5xx).
     */
    public static boolean isStatusError(int status) {
        // The range is half-open: 400 counts as an error but 600 does not, and the 190s progress
        // codes return false.
        return (status >= 400 && status < 600);
    }

    /**
     * Success here also covers 1000 through 2000 inclusive, unlike isStatusSuccess, which stops at
     * 299; for example isDownloadSuccess(1500) is true, while isStatusSuccess(1500) and
     * isStatusCompleted(1500) are false.
     */
    public static boolean isDownloadSuccess(int status) {
        return (status >= 200 && status < 300) || (status >= 1000 && status <= 2000);
    }

    /**
     * Applies the same 400–599 range as isStatusError, so the two always agree.
     */
    public static boolean isDownloadError(int status) {
        return (status >= 400 && status < 600);
    }

    /**
     * Returns whether the status is a client error (i.e. 4xx).
     */
    public static boolean isStatusClientError(int status) {
        return (status >= 400 && status < 500);
    }

    /**
     * Returns whether the status is a server error (i.e. 5xx).
     */
    public static boolean isStatusServerError(int status) {
        return (status >= 500 && status < 600);
    }

    /**
     * Returns whether the status is an Cancel(i.e. 490).
     */
    public static boolean isStatusCancel(int status) {
        // Exact match on 490; this code also passes isStatusError and isStatusClientError, so test
        // for cancel first wherever cancellation must be told apart from failure.
        return ( status == STATUS_CANCELED );
    }

    /**
     * Returns whether the status is a Pause(i.e. 193).
     */
    public static boolean isStatusPaused(int status) {
        return (status == STATUS_PAUSED);
    }

    /**
     * Returns whether the status is a Pending(i.e. 190).
     */
    public static boolean isStatusPending(int status) {
        return (status == STATUS_PENDING);
    }

    /**
     * Returns whether the status is a Running(i.e. 192 or 197).
     */
    public static boolean isStatusRunning(int status) {
        // Merging at 197 counts as running, while pausing at 196 and pending at 190 do not; no
        // predicate here tests for 196.
        return (status == STATUS_RUNNING || status == STATUS_MERGING);
    }

    /**
     * Returns whether the status is a Success(i.e. 2xx).
     */
    public static boolean isStatusSuccess(int status) {
        // Strict 2xx only; isDownloadSuccess applies the wider test.
        return (status >= 200 && status < 300);
    }

    /**
     * Returns whether the status is an informational (i.e. 1xx).
     */
    public static boolean isStatusInformational(int status) {
        // Every in-progress code falls in this band: 190, 192, 193, 196 and 197 all return true.
        return (status >= 100 && status < 200);
    }

    /**
     * Returns whether the download has completed (either with success or error).
     */
    public static boolean isStatusCompleted(int status) {
        // Completion means success in 200–299 or error in 400–599; the 1000–2000 band that
        // isDownloadSuccess accepts does not count, and neither do the 190s progress states.
        return (status >= 200 && status < 300) || (status >= 400 && status < 600);
    }

    /**
     * The default is a word string rather than a hex digest, so it can never equal a real MD5
     * written as 32 hex digits.
     */
    public static final String APP_SIGNATURE_MD5_DEFALUT_VALUE = "sign_md5_default_value";

}
