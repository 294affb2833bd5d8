/*
 * Holds one chart line's points with the colour and stroke width a chart uses to draw them; the
 * title is stored but never read back here.
 */
package com.qihoo.srouter.comp.chart;

import java.util.List;

/**
 * One line of a chart: its points and how it is drawn.
 */
public class LineEntity<T extends DateValueEntity> {

    private List<T> lineData;
    /** Name of the line. */
    private String title;
    private int lineColor;
    /**
     * Stroke width in pixels, 1 unless set; the chart puts it on its paint before drawing this
     * line's path.
     */
    private float lineWidth = 1.0f;

    public List<T> getLineData() {
        return lineData;
    }

    public void setLineData(List<T> lineData) {
        this.lineData = lineData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
