/*
 * Shared string constants for the download package. They cover message keys, resource category
 * codes and MIME type prefixes. DOWNLOAD_CATEGORY_CODE_UNKNOWN is the default category of
 * BaseResource.
 */
package com.qihoo.srouter.download2;

public class Constants {

    static final public String MSG_CHANGED_PKG = "chenged_package";

    static final public String MSG_NEW_INSTALLING = "msg_new_installing";

    // for major type of resource
    static final public String DOWNLOAD_CATEGORY_CODE_UNKNOWN = "Unknown";

    static final public String DOWNLOAD_CATEGORY_CODE_APK = "Apk";

    static final public String DOWNLOAD_CATEGORY_CODE_APK_GAME = "Apk_Game";

    static final public String DOWNLOAD_CATEGORY_CODE_APK_SOFT = "Apk_Soft";

    static final public String DOWNLOAD_CATEGORY_CODE_PHOTO = "Photo";

    static final public String DOWNLOAD_CATEGORY_CODE_WALLPAPER = "Wallpaper";

    static final public String DOWNLOAD_CATEGORY_CODE_VIDEO = "Video";

    static final public String DOWNLOAD_CATEGORY_CODE_RING = "Ring";

    static final public String DOWNLOAD_CATEGORY_CODE_BOOK = "Book";

    /**
     * Unlike the other prefixes below, which are top-level types ending in a slash, this one is a
     * complete MIME type.
     */
    static final public String APK_MIMETPYE_PREFIX = "application/vnd.android.package-archive";

    static final public String PHOTO_MIMETYPE_PREFIX = "image/";

    static final public String VIDEO_MIMETPYE_PREFIX = "video/";

    static final public String RING_MIMETPYE_PREFIX = "audio/";

    static final public String BOOK_MIMETYPE_PREFIX = "";

}
