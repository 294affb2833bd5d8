/*
 * Holds a chart point's float value, its int date and a display flag, with the raw reading kept in
 * the public valueOrg field.
 */
package com.qihoo.srouter.comp.chart;

/**
 * One point of a chart line: a value at a date (the point's place along the x axis).
 */
public class DateValueEntity {

    private float value;
    private int date;
    /** Whether the point is drawn; hidden points break the line. */
    private boolean display = true;
    /** The reading the value was scaled from, where the caller keeps it. */
    public long valueOrg;

    /**
     * Points made with this constructor are displayed.
     */
    public DateValueEntity(float value, int date) {
        this.value = value;
        this.date = date;
    }

    public DateValueEntity(float value, int date, boolean display) {
        this.value = value;
        this.date = date;
        this.display = display;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
