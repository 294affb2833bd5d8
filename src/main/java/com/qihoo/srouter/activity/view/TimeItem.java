/*
 * Plain holder for one picker entry: a short label, a long label and the int value the entry
 * stands for.
 */
package com.qihoo.srouter.activity.view;

public class TimeItem {
    public String shortText;
    public String longText;
    public int value;

    public TimeItem(String shortText, String longText, int value, boolean isDef) {
        this.shortText = shortText;
        this.longText = longText;
        this.value = value;
    }
}
