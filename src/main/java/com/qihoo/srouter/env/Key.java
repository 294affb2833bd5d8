/*
 * Holds string constants that name flags, settings and cached router values, grouped into nested
 * classes. The top level covers ROM upgrade states, Action has one action name, Extra has login,
 * Wi-Fi timer, reset, reboot and push-upgrade names, and Preference has stored settings and cached
 * router data. No member computes anything, so each string value is the contract: renaming a
 * constant is harmless, but editing its string is not.
 */
package com.qihoo.srouter.env;

/**
 * Every field is a static final String set from a literal, so javac copies the value into each
 * class that reads it. A changed value reaches those classes only when they are recompiled.
 */
public final class Key {

    /**
     * Upgrade constants come in two styles: names ending in _key, and names for an outcome such as
     * fail, reboot or success. All seven strings are distinct, so none addresses another's entry.
     */
    public static final String ROUTER_ROM_UPGRADE_FAIL = "router_rom_upgrade_fail";
    public static final String ROUTER_ROM_UPGRADE_INFO_KEY = "router_rom_upgrade_info_key";
    public static final String ROUTER_ROM_UPGRADE_PROGRESS = "router_rom_upgrade_progress";
    /**
     * Differs from ROUTER_ROM_UPGRADE_PROGRESS only by the _key suffix, so the two are separate
     * names and must not be swapped.
     */
    public static final String ROUTER_ROM_UPGRADE_PROGRESS_KEY = "router_rom_upgrade_progress_key";
    public static final String ROUTER_ROM_UPGRADE_REBOOT = "router_rom_upgrade_reboot";
    public static final String ROUTER_ROM_UPGRADE_SUCCESS = "router_rom_upgrade_success";
    /**
     * The word order differs from the ROUTER_ROM_UPGRADE_ group, so a search by that prefix misses
     * this reboot key.
     */
    public static final String UPGRADE_ROM_REBOOT_KEY = "upgrade_rom_reboot_key";

    public static final class Action {
        public final static String ROUTER_INFO_DADA_CHANGED = "router_info_data_changed";

    }

    /**
     * Each value is a plain lowercase string matched exactly, so changing its spelling breaks any
     * reader still using the old text.
     */
    public static final class Extra {


        public static final String LOGIN_FROM_MAIN = "login_from_main";

        public static final String LOGOUT_FROM_MAIN = "logout_from_main";
        /**
         * 当前已登录的360帐号
         */
        public static final String REMOTE_QIHOO_ACCOUNTS = "reload_router_info";
        public static final String ROUTER_BIND_360_ACCOUT = "router_bind_360_accout";


        /**
         * 重新加载路由器基本信息标志
         */
        public static final String RELOAD_ROUTER_INFO = "reload_router_info";

        /**
         * 显示注册按钮标志位
         */
        public static final String SHOW_REGISTER_VIEW = "show_register_view";

        /**
         * 重新加载路由器基本信息标志
         */
        public static final String RELOAD_ROUTER_INFO_FROM_WELCOME = "reload_router_info_from_welcome";


        /* ROM 升级推送的通知 Id */
        public static final String ROM_UPGRADE_NOTIFICATION_ID = "rom_upgrade_notification_id";
        /*ROM升级推送上传服务器的文件列表*/

        public static final String UPLOAD_FILE_LIST_KEY = "upload_file_list_key";

        /**
         * All three Wi-Fi timer names share the wifi_timer_ prefix, and only the suffix separates
         * time, last time and type.
         */
        public static final String WIFI_TIMER_TIME = "wifi_timer_time";
        public static final String WIFI_TIMER_LAST_TIME = "wifi_timer_last_time";
        public static final String WIFI_TIMER_TYPE = "wifi_timer_type";

        public static final String EXECUTE_RESET_KEY = "execute_reset_key";

        public static final String EXECUTE_REBOOT_KEY = "execute_reboot_key";

        //下次路由器自动升级配置标志Push通知信息
        public static final String PUSH_UPGRADE_FLAG = "push_upgrade_flag";

        //通知推送升级失败信息
        public static final String PUSH_UPGRADE_FAIL_FLAG = "push_upgrade_fail_flag";
    }

    /**
     * Values here mix lowercase words, underscore-led strings and upper-case names. They are
     * compared as exact, case-sensitive strings, so spelling and case must stay as written.
     */
    public static final class Preference {
        /**
         * The value repeats the constant name in upper case, as NEW_DEVICE_COUNT_FLAG does, so a
         * lowercase copy would name a different entry.
         */
        public static final String IS_NOTIFICATION_SWITCHER_OPENED_FLAG = "IS_NOTIFICATION_SWITCHER_OPENED_FLAG";

        //记录登录该手机的最后一个路由器的ID
        public static final String LAST_MANAGED_ROUTER_KEY = "last_router_id";

        /*记录登录该手机的用户，退出之后不清除*/
        public static final String LAST_LOGIN_USER_KEY = "last_login_user";

        //APP是否运行标志key
        public final static String APP_RAN_KEY = "app_ran";

        /*记录用户登录使用的360用户名*/
        public final static String QUICK_LOGIN_ACCOUNT_KEY = "quick_login_account_key";

        /*头像地址*/
        public final static String USER_AVATAR_KEY = "user_avatar";

        //反馈内容
        public final static String FEED_BACK_CONTENT_KEY = "feed_back_content";

        //反馈内容联系方式
        public final static String FEED_BACK_CONTACT_KEY = "feed_back_contact";

        //引导页面实际显示标志
        public static final String USER_GUIDE_VISITOR_WIFI_KEY = "user_guide_visitor_wifi";
        //引导页面实际显示标志
        public static final String USER_GUIDE_RAN_KEY = "user_guide_ran";
        //引导页面实际显示标志
        public static final String USER_GUIDE_ROUNTER_MAIN_KEY = "user_guide_rounter_main";

        //管理权获取的token
        public static final String LOCAL_MANAGE_TOKEN_KEY = "local_manage_token_key";
        //缓存上次路由器WiFi强度数值
        public final static String CACHE_LAST_ROUTER_WIFI_POWER_VALUE = "_last_wifi_power";
        //缓存路由器WiFi强度数值
        public final static String CACHE_ROUTER_POWER_VALUE = "_power";

        //缓存路由器2.4G/5G信号增强状态
        public final static String CACHE_ROUTER_POWER_FREQ = "_freq";

        //缓存路由器登陆密码状态
        public final static String CACHE_ROUTER_PWD_OK = "_router_pwd_ok";

        //缓存路由器安全防护最新的更新时间
        public final static String CACHE_ROUTER_SAFE_UPDATE_TIME = "_safe_update_time";
        /**
         * Holds the same string as CACHE_ROUTER_SAFE_UPDATE_TIME, so both constants read and write
         * one entry.
         */
        public final static String CACHE_SAFE_UPDATE_TIME = "_safe_update_time";

        /**
         * The trailing 2 makes this an entry separate from the two _safe_update_time constants.
         */
        public final static String CACHE_SAFE_UPDATE_TIME2 = "_safe_update_time2";

        public final static String CACHE_WIFI_STRENGTH = "_wifi_strength";

        /**
         * Distinct from CACHE_WIFI_TIMER_SWITCHER_STATUS below, whose value is _wifi_switcher.
         */
        public final static String CACHE_WIFI_SWITCHER_STATUS = "_wifi_status_switcher";

        //缓存路由器当前显示的钓鱼网站数量
        public static final String CACHE_ROUTER_DIAOYU_WEBSITE_COUNT = "_safe_daoyu_website_count";
        //缓存路由器当前显示的挂马网站数量
        public static final String CACHE_ROUTER_GUAMA_WEBSITE_COUNT = "_safe_guama_website_count";
        //缓存路由器当前规则库版本
        public static final String CACHE_ROUTER_FIREWALL_VERSION = "_safe_firewall_version";
        //缓存路由器防火墙规则库更新时间
        public static final String CACHE_ROUTER_FIREWALL_DOWNLOAD_TIME = "_safe_firewall_download_time";


        //登录用户的最后一个路由器的ssid
        public static final String LOGIN_ROUTER_SSID = "login_router_ssid";

        /**
         * Kept beside LOGIN_ROUTER_SSID under its own name, so the two values are stored
         * independently.
         */
        public static final String LOGIN_ROUTER_BSSID = "login_router_bssid";

        //体验模式标志
        public static final String IS_EXPERIENCE_MODE = "is_experience_mode";

        //是否关闭wifi自动检测路由器的标志
        public static final String CLOSE_WIFI_NOT_CONFIRM = "close_wifi_not_confirm";

        public static final String ROUTER_LOGIN_PWD = "router_login_pwd";

        public final static String CACHE_WIFI_TIMER_SWITCHER_STATUS = "_wifi_switcher";
        /**
         * 缓存开启Wi-Fi定时器的时间
         */
        public final static String CACHE_WIFI_TIMER_ON_TIME = "_on_time";
        /**
         * 缓存关闭Wi-Fi定时器的时间
         */
        public final static String CACHE_WIFI_TIMER_OFF_TIME = "_off_time";
        /**
         * 缓存开启Wi-Fi定时器的状态
         */
        public final static String CACHE_WIFI_TIMER_ON_STATUS = "_wifi_on";


        /**
         * 缓存关闭Wi-Fi定时器的状态
         */
        public final static String CACHE_WIFI_TIMER_OFF_STATUS = "_wifi_off";

        /**
         * 心脏出血标志
         */
        public static final String PREF_HEART_BLEED = "pref_heart_bleed";
        /**
         * APP升级标志
         */
        public static final String PREF_APP_UPGRADE_FLAG = "pref_app_upgrade_flag";

        /**
         * 路由器ROM升级标志
         */
        public static final String PREF_ROM_UPGRADE_FLAG = "pref_rom_upgrade_flag";

        //通知路由器ROM升级失败的标志位
        public static final String PREF_ROM_UPGRADE_FAIL_FLAG = "pref_rom_upgrade_fail_flag";

        /**
         * 记录APP上次检查升级时间
         */
        public static final String PREF_APP_LAST_CHECK_UPGRADE = "pref_app_last_check_upgrade";

        /**
         * Push消息站内信类型
         */
        public static final String PUSH_TYPE_APP_UPGRADE = "push_type_app_upgrade";

        /**
         * These PUSH_TYPE_ strings are independent of the integer codes in PushType, and nothing
         * here ties a string to a number.
         */
        public static final String PUSH_TYPE_NEW_CONNECTION = "push_type_new_connection";

        public static final String PUSH_TYPE_ROUTER_UPGRADE = "push_type_router_upgrade";

        /**
         * Appends _finish to push_type_router_upgrade, which keeps the two as separate names.
         */
        public static final String PUSH_TYPE_ROUTER_UPGRADE_FINISH = "push_type_router_upgrade_finish";

        //新设备上线标志
        public static final String NEW_DEVICE_COUNT_FLAG = "NEW_DEVICE_COUNT_FLAG";

        /**
         * USB设备接入的存储位置
         */
        public static final String PREF_USB_STORAGE_LOCATION = "pref_usb_storage_location";

        /**
         * USB设备接入的存储位置类型
         */
        public static final String PREF_USB_STORAGE_LOCATION_TYPE = "pref_usb_storage_location_type";

        //标记APP初始化的时候，是否已经同步到第三方sdk的Cookie数据
        public static final String IS_SYNC_PROVIDER_TICKET = "is_sync_provider_ticket";


        //缓存USB存储容量信息
        public final static String CACHE_USB_TOTAL_SIZE = "_usb_total_size";
        /**
         * Pairs with CACHE_USB_TOTAL_SIZE, and the two sizes sit under separate names.
         */
        public final static String CACHE_USB_FREE_SIZE = "_usb_free_size";
    }

}
