/*
 * Shared compile-time constants for the accounts SDK: version numbers, string keys, file and
 * preference names, action strings and add-account type flags. The add-account types are bit
 * flags. Registration kinds sit in the high byte (0x100, 0x200 and 0x400, all inside 0xFF00) and
 * login kinds in the low byte (0xFF). So VALUE_ADD_ACCOUNT_ANY is 0xFF00 | 0xFF = 0xFFFF, and a
 * mask test such as type & 0xFF00 tells whether any registration kind is set.
 */
package com.qihoo360.accounts;

/**
 * Holds only static final primitive and String fields, which Java inlines into callers at compile
 * time, so changing a value needs every dependent class rebuilt.
 */
public class Constant {
    public static final int SDK_VERSION = 1;
    public static final int REQUIRED_SVC_VERSION = 1;

    //管理和IPC服务的版本号
    public static final int REQUIRED_API_VERSION = 1;

    public static final String KEY_META_DATA_VERSION = "com.qihoo360.accounts.service.VERSION";

    /**
     * These keys are matched by their exact text, so any peer reading them must use the same
     * strings; renaming a field is harmless but changing its value is not.
     */
    public static final String KEY_BIND_VERSION = "sdk_version";
    public static final String KEY_REQUEST_SN = "request_sn";
    public static final String KEY_INNER_REQUEST_UID = "inner_request_uid";
    public static final String KEY_INNER_REQUEST_PID = "inner_request_pid";
    public static final String KEY_INNER_REQUEST_PACKAGE_NAME = "inner_package_name";

    public static final String LOCAL_SP_NAME = "qihoo360_accounts_local";
    public static final String UI_SP_NAME = "qihoo360_accounts_ui";

    public static final String ACTION_OPERATION_CANCELED = "com.qihoo360.accounts.action.OPERATION_CANCELED";

    /**
     * The database file and its temporary counterpart share a base name and differ only in
     * extension (.dat versus .new), so keep the two values distinct.
     */
    public static final String DATABASE_FILE_NAME = "qihoo360_accounts_db.dat";

    public static final String TEMP_DATABASE_FILE_NAME = "qihoo360_accounts_db.new";

    public static final String CS_AUTH_BLACKLIST_FOLDER = "qihoo360_accounts_client_blacklist.dat";

    /**
     * A fully qualified class name stored as a string, so moving or renaming that class is not
     * checked by the compiler.
     */
    public static final String BUILTIN_MAIN_SERVICE = "com.qihoo360.accounts.svc.svc.AccountService";

    public static final String INUSE_FLAG_FILE = "qihoo360_accounts_inuse.ini";
    public static final String STOP_FLAG_FILE = "qihoo360_accounts_stop.ini";

    public static final String CS_AUTH_FILE_NAME = "qihoo360_accounts_cs_auth.dat";

    // 定义内置的添加账号的Activity的类名
    public static final String BUILTIN_ADD_ACTIVITY = "com.qihoo360.accounts.core.a.BuiltinAddAccountActivity";

    // 调试用的添加账号Demo类
    @Deprecated
    public static final String BUILTIN_ADD_ACTIVITY_DEMO = "com.qihoo360.accounts.core.a.DebugAddAccountActivity";

    // 内置添加账号的参数 - 添加的类型
    public static final String KEY_ADD_ACCOUNT_TYPE = "add_type";

    // 内置添加账号的参数 - 初始用户
    public static final String KEY_ADD_ACCOUNT_USER = "init_user";



    // 上行短信注册
    public static final int VALUE_ADD_ACCOUNT_UP_SMS_REGISTER = 0x100;

    // 下行短信注册
    public static final int VALUE_ADD_ACCOUNT_DOWN_SMS_REGISTER = 0x200;

    // 邮箱注册
    public static final int VALUE_ADD_ACCOUNT_EMAIL_REGISTER = 0x400;

    // 任意注册方式
    public static final int VALUE_ADD_ACCOUNT_ANY_REGISTER = 0xFF00;

    // 任意登录方式
    public static final int VALUE_ADD_ACCOUNT_ANY_LOGIN = 0xFF;

    // 任意方式
    public static final int VALUE_ADD_ACCOUNT_ANY = VALUE_ADD_ACCOUNT_ANY_REGISTER | VALUE_ADD_ACCOUNT_ANY_LOGIN;

    // 内置添加账号的参数 - 调试模式
    @Deprecated
    public static final int VALUE_ADD_ACCOUNT_DEBUG = 0x8000FFFF;


    // 发出account变更广播
    public static final String ACTION_ACCOUNTS_UPDATED = "com.qihoo360.accounts.action.ACCOUNTS_UPDATED";

    /**
     * Its value is one of the REASON_ACCOUNTS_UPDATE_* codes below, 0 through 4, where 0 means
     * undefined.
     */
    public static final String KEY_ACCOUNTS_UPDATE_REASON = "reason";
    public static final String KEY_ACCOUNTS_CHANGED_ACCOUNT = "key_accounts_changed_account";

    // 广播原因是未定义
    public static final int REASON_ACCOUNTS_UPDATE_NONE = 0;
    // 广播原因是系统增加了新账号
    public static final int REASON_ACCOUNTS_UPDATE_ADDED = 1;
    // 广播原因是系统删除了账号
    public static final int REASON_ACCOUNTS_UPDATE_REMOVED = 2;
    // 广播原因是系统更新了账号
    public static final int REASON_ACCOUNTS_UPDATE_UPDATED = 3;

    // 广播原因是修改了用户额外数据
    public static final int REASON_ACCOUNTS_UPDATE_USERDATA_UPDATE = 4;

    /**
     * 发送此Action可以启动IPC服务
     */
    public static final String ACTION_START_SERVICE = "com.qihoo360.accounts.action.START_SERVICE";
}
