/*
 * Base for key-value stores backed by Android SharedPreferences: a subclass sets the prefs field
 * in initPrefs, which the constructor calls once the context is stored, and every typed put or get
 * then runs against that object. Each write opens an editor, sets or removes one key and commits
 * it right away.
 */
package com.qihoo.srouter.ex.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference操作的工具类。不需要监听{@link android.content.SharedPreferences}
 * 的变化，也不需要修改默认的值，如默认都是0，null等。
 *
 */
public abstract class PrefsStore {
     protected SharedPreferences prefs;
     protected Context context;
     
    public PrefsStore(Context context) {
        this.context = context;
        // Context is assigned first because initPrefs implementations read it to open their file;
        // prefs stays null if initPrefs does not set it.
        initPrefs();
    }

    protected abstract void initPrefs();
    
    private SharedPreferences getPrefs() {
        return prefs;
    }
    
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        // commit writes to disk synchronously on the calling thread, and its boolean success
        // result is dropped, so a failed write is not reported.
        editor.commit();
    }
    
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putFloat(key, value);
        editor.commit();
    }
    
    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.commit();
    }
    
    public String getString2(String key, String defaultValue) {
        // Returns defaultValue when the key is absent; a value stored under this key with another
        // type makes the platform throw ClassCastException.
        return getPrefs().getString(key, defaultValue);
    }
    
    public int getInt2(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }
    
    public boolean getBoolean2(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }
    
    public float getFloat2(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }
    
    public long getLong2(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }
    
    public void remove(String key) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(key);
        editor.commit();
    }
}
