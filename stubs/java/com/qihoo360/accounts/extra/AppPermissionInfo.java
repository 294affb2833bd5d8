// Stands in for the accounts SDK's com.qihoo360.accounts.extra.AppPermissionInfo: what one app
// may do with the shared accounts. Flag bits: 1 client, 2 server, 4 read, 8 write; 0x100 marks an
// app found invalid, which has none of them.
package com.qihoo360.accounts.extra;

public class AppPermissionInfo {

    public static final int FLAG_CLIENT = 0x1;
    public static final int FLAG_SERVER = 0x2;
    public static final int FLAG_READ = 0x4;
    public static final int FLAG_WRITE = 0x8;
    public static final int FLAG_INVALID = 0x100;
    public static final int FLAGS_ALL = FLAG_CLIENT | FLAG_SERVER | FLAG_READ | FLAG_WRITE;

    private final int mId;
    private final int mFlag;
    private final int mValues;
    private final String mBody;

    public AppPermissionInfo(int id, int flag, int values, String body) {
        mId = id;
        mFlag = flag;
        mValues = values;
        mBody = body;
    }

    public static AppPermissionInfo createInvalidPermission(String packageName) {
        return new AppPermissionInfo(packageName.hashCode(), FLAG_INVALID, 0, null);
    }

    public static boolean hasServerPermission(int flags) {
        return (flags & FLAG_INVALID) == 0 && (flags & FLAG_SERVER) != 0;
    }

    public boolean isInvalidPermission() {
        return (mFlag & FLAG_INVALID) != 0;
    }

    private boolean has(int bit) {
        return !isInvalidPermission() && (mFlag & bit) != 0;
    }

    public boolean hasClientPermission() {
        return has(FLAG_CLIENT);
    }

    public boolean hasServerPermission() {
        return has(FLAG_SERVER);
    }

    public boolean hasReadPermission() {
        return has(FLAG_READ);
    }

    public boolean hasWritePermission() {
        return has(FLAG_WRITE);
    }

    public int getId() {
        return mId;
    }

    public int getFlag() {
        return mFlag;
    }

    public int getValues() {
        return mValues;
    }

    public String getBody() {
        return mBody;
    }
}
