/*
 * Holds shared HTTP settings and codes: three timeouts of 15000, a desktop browser user agent
 * string, page sizes, result codes, string keys, parser type ids, and the network type codes that
 * NetApnManagerImpl puts into NetApnConfig.
 */
package com.qihoo.srouter.upload;

public interface HttpConst {

    // 设置网络连接超时时间
    public static final int TIMEOUT = 15000;
    // 设置 HTTP 连接中使用 Socket 的超时时间
    public static final int SOCKET_TIMEOUT = 15000;
    // 连接超时,即发出请求到收到响应前的最长时间
    public static final int CONN_TIMEOUT = 15000;
    // HTTP USER_AGENT
    public static final String HTTP_CONTENT_USER_AGENT = "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/533.4 (KHTML, like Gecko) Chrome/5.0.375.125 Safari/533.4";
    // 分页大小
    public static final int HOME_SIZE_PAGE = 30;
    

    public static final int ERROR_CODE_NORMAL = 0;   // 正常
    public static final int ERROR_CODE_FAIL = 1; 	// 数据获取失败
    public static final int ERROR_CODE_LIST_END = 2; // 获取到列表尾
    /**
     * Result code outside the 0 to 2 range above, named for a missing package info case.
     */
    public static final int ERROR_CODE_FAIL_NO_PKG_INFO = 1002;


    /** 得到json数据 **/
    public static final String JSON_DATA = "jsonData";
    public static final String APP_LIST_KEY = "appListKey";
    public static final String ERRORCODE_KEY = "errorCodeKey";

    /**
     * Page size of 20, separate from HOME_SIZE_PAGE (30) above.
     */
    public static final int SIZE_PAGE = 20;
    // 该type =0为 以下接口都不适用
    public static final int DEPERCATE_TYPE = 0;

    /**
     * Parser type ids run from 1 to 25, with 6 and 19 left unassigned.
     */
    public static final int APP_DIRECTORY_PARSER = 1;
    public static final int APP_LIST_PARSER = 2;
    public static final int APP_INFO_PARSER = 3;
    public static final int APP_LIST_SIMPLE_PARSER = 4;
    public static final int APP_DIRECTORY_NECESSARY_PARSER = 5;
    public static final int APP_CATEGORY_LIST_PARSER = 7;
    public static final int APP_UPDATE_LIST_PARSER = 8;
    public static final int APP_CATEGORY_SOFT_OR_GAME_LIST_PARSER = 9;
    public static final int NEW_APP_LARGE_LIST_PARSER = 10;
    public static final int RING_CATEGORY_LIST_PARSER = 11;
    public static final int RING_LIST_PARSER = 12;
    public static final int WALLPAPER_LIST_PARSER = 13;
    public static final int WALLPAPER_CATEGORY_LIST_PARSER = 14;
    public static final int APP_UPDATE_PATCH_LIST_PARSER = 15;
    public static final int CATEGORY_LIST_PARSER = 16;
    public static final int APP_HOME_RECOMMAND_LIST_PARSER = 17;
    public static final int WALLPAPER_TOPIC_LIST_PARSER = 18;
    public static final int GAME_UPDATE_LIST_PARSER = 20;
    public static final int GAME_CHECKOUT_LIST_PARSER = 21;
    public static final int SOCIAL_GAME_LIST_PARSER = 22;
    public static final int CATEGORY_DETAIL_PARSER = 23;
    public static final int SUBJECT_LIST_PARSER = 24;
    public static final int VOICE_TOPICS_LIST_PARSER = 25;//新声音模块的二级列表数据

    
    /**网络连接类型 **/
    public final static int NET_TYPE_NO_CONNECTION = -1; 	// 没有可用的连接
    /**
     * NetApnManagerImpl.getNetApnConfig yields -1 when no network is available or on any
     * exception, and 1 for Wi-Fi. It yields 2 to 5 for mobile WAP or NET on 3G or 2G. It yields 6
     * when the mobile subtype is unknown or unlisted, or when the connection is neither Wi-Fi nor
     * mobile.
     */
    public final static int NET_TYPE_WIFI = 1; 				// 使用wifi连接
    public final static int NET_TYPE_MOBILE_3G_WAP = 2;		// 手机3g wap代理连接
    public final static int NET_TYPE_MOBILE_3G_NET = 3;		// 手机3g net直接连接
    public final static int NET_TYPE_MOBILE_2G_WAP = 4;		// 手机2g wap代理连接
    public final static int NET_TYPE_MOBILE_2G_NET = 5;		// 手机2g net直接连接
    public final static int NET_TYPE_DEFAULT 	   = 6;     // 默认的请求连接类型
}
