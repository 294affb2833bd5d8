/*
 * Holds a page's name, URL and target class, plus an extras Bundle for key-value arguments that
 * callers fill in directly.
 */
package com.qihoo.srouter.activity;

import android.os.Bundle;

public class PageEntry {

    private String name;

    private String url = "";

    /**
     * -1 means no position; the constructor sets it to -1 again, and nothing shown here changes it
     * or reads it.
     */
    private int position = -1;

    /**
     * key - value by pair
     */
    public Bundle extras = new Bundle();

    private Class targetClass;

    public PageEntry(String name, String url, Class targetClass) {
        this.name = name;
        this.url = url;
        this.targetClass = targetClass;
        this.position = -1;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Class getTargetClass() {
        return targetClass;
    }

}
