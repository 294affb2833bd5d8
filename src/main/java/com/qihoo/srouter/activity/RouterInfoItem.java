/*
 * Holds the two strings of one list row; only the constructor sets them and no setters exist.
 */
package com.qihoo.srouter.activity;

/**
 * One row of the router info list: a title and the value shown under it.
 */
public class RouterInfoItem {
    private String title;
    private String desc;

    public RouterInfoItem(String title, String desc) {
        this.title = title;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
