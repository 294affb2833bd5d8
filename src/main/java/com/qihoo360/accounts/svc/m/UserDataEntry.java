/*
 * A key/value pair with a last-modified time, which round-trips through a JSONObject with the
 * fields key, value and timestamp. Identity rests on the key alone: equals and hashCode use only
 * mKey. compareTo reports equal keys as equal before ordering other entries by timestamp, then by
 * key.
 */
package com.qihoo360.accounts.svc.m;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserDataEntry implements Comparable<UserDataEntry> {
    /**
     * 附加数据的键
     */
    public String mKey;

    /**
     * 附加数据的值
     */
    public String mValue;

    /**
     * 最后修改时间
     */
    public long mTimestamp;

    public UserDataEntry(final String key, final String value) {
        mKey = key;
        mValue = value;
        mTimestamp = System.currentTimeMillis();
    }

    /**
     * Missing fields come back as empty strings and 0 from optString and optLong rather than
     * throwing; only a null object is rejected.
     */
    public UserDataEntry(JSONObject jObj) {
        if (jObj == null) {
            throw new RuntimeException("Invalid Parameter - JSONObject is null!");
        }

        mKey = jObj.optString("key");
        mValue = jObj.optString("value");
        mTimestamp = jObj.optLong("timestamp");
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("key", mKey);
        jObj.put("value", mValue);
        jObj.put("timestamp", mTimestamp);

        return jObj;
    }

    /**
     * 修改更新时间
     */
    public void updateTimestamp() {
        mTimestamp = System.currentTimeMillis();
    }

    @Override
    public int compareTo(UserDataEntry another) {
        // Example: keys a and b with times 5 and 9 give -1. The same key gives 0 whatever the
        // times, so a sorted set treats it as a duplicate.
        if (another == null) { // 比较null总是大
            return 1;
        } else if (mKey.equals(another.mKey)) { // Key相同为相同Entry
            return 0;
        } else if (mTimestamp > another.mTimestamp) { // 以时间戳高为大
            return 1;
        } else if (mTimestamp == another.mTimestamp) { // equal timestamps are ordered by key
            // With equal times, keys a and b compare as String order, giving a negative value.
            return mKey.compareTo(another.mKey);
        } else {  // 以时间戳低为小
            return -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o instanceof UserDataEntry) {
            UserDataEntry another = (UserDataEntry) o;
            return mKey.equals(another.mKey);
        } else if (o instanceof String) {
            String anotherKey = (String) o;
            return mKey.equals(anotherKey);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return mKey.hashCode();
    }

    @Override
    public String toString() {
        return mKey + "/" + mValue;
    }
}
