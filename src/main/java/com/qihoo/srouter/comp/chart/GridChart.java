/*
 * Paints the chart's frame in onDraw: an optional one-pixel border, vertical grid lines with their
 * titles, horizontal grid lines with theirs, then the two axes on top. The edges of the data area
 * come from the getData methods, which subclasses may override. Titles come from getAxisXGraduate
 * and getAxisYGraduate, called with the fraction of the area that the line marks. Every part has
 * its own flag and colour field; the setters only store values, so a redraw must be requested
 * separately.
 */
package com.qihoo.srouter.comp.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Chart background: border, axes, horizontal (latitude) grid lines with their value titles on
 * the left, and vertical (longitude) grid lines with titles below. The data area lies between
 * axisMarginLeft and the right edge, and between latitudePadding and axisMarginBottom.
 * Subclasses draw the data over it and give the titles.
 */
public class GridChart extends View implements IChart {

    /**
     * Splits the width into four, giving five vertical lines at 0, 1/4, 1/2, 3/4 and 1.
     */
    private static final int LONGITUDE_NUM = 4;

    private int axisXColor = Color.RED;
    private int axisYColor = Color.RED;
    private int borderColor = Color.RED;
    private int latitudeColor = Color.GRAY;
    private int longitudeColor = Color.GRAY;
    private int latitudeFontColor = Color.GRAY;
    private int longitudeFontColor = Color.GRAY;
    private boolean displayBorder = true;
    private boolean drawAxis = true;
    private boolean displayLatitude = true;
    private boolean displayLongitude = true;
    private boolean displayAxisXTitle = true;
    private boolean displayAxisYTitle = true;
    /**
     * Room below the x axis for the x titles, in pixels.
     */
    private float axisMarginBottom = 16;
    /**
     * Left edge of the data area, in pixels; the y titles are drawn inside the area, starting from
     * this x.
     */
    private float axisMarginLeft = 42;
    private int latitudeNum = 4;
    /**
     * 0 by default, so the top grid line lies on the view's top edge.
     */
    private float latitudePadding;
    private float latitudeFontMarginLeft;
    private float latitudeFontSize = 12;
    private float longitudeFontSize = 12;

    /**
     * One paint for all drawing; onDraw leaves its style, colour and text size changed, so a
     * subclass drawing with it must set them itself.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridChart(Context context) {
        super(context);
    }

    public GridChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAxisXColor(int axisXColor) {
        this.axisXColor = axisXColor;
    }

    public void setAxisYColor(int axisYColor) {
        this.axisYColor = axisYColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public void setLatitudeColor(int latitudeColor) {
        this.latitudeColor = latitudeColor;
    }

    public void setLongitudeColor(int longitudeColor) {
        this.longitudeColor = longitudeColor;
    }

    public void setLatitudeFontColor(int latitudeFontColor) {
        this.latitudeFontColor = latitudeFontColor;
    }

    public void setLongitudeFontColor(int longitudeFontColor) {
        this.longitudeFontColor = longitudeFontColor;
    }

    public void setDisplayBorder(boolean displayBorder) {
        this.displayBorder = displayBorder;
    }

    public void setDrawAxis(boolean drawAxis) {
        this.drawAxis = drawAxis;
    }

    public void setDisplayLatitude(boolean displayLatitude) {
        this.displayLatitude = displayLatitude;
    }

    public void setDisplayLongitude(boolean displayLongitude) {
        this.displayLongitude = displayLongitude;
    }

    public void setDisplayAxisXTitle(boolean displayAxisXTitle) {
        this.displayAxisXTitle = displayAxisXTitle;
    }

    public void setDisplayAxisYTitle(boolean displayAxisYTitle) {
        this.displayAxisYTitle = displayAxisYTitle;
    }

    public void setAxisMarginBottom(float axisMarginBottom) {
        this.axisMarginBottom = axisMarginBottom;
    }

    public void setAxisMarginLeft(float axisMarginLeft) {
        this.axisMarginLeft = axisMarginLeft;
    }

    /**
     * @param latitudeNum number of grid lines above the x axis, the top one at the top of the
     *            data area
     */
    public void setLatitudeNum(int latitudeNum) {
        this.latitudeNum = latitudeNum;
    }

    /**
     * @param latitudePadding room kept above the top grid line
     */
    public void setLatitudePadding(float latitudePadding) {
        this.latitudePadding = latitudePadding;
    }

    public void setLatitudeFontMarginLeft(float latitudeFontMarginLeft) {
        this.latitudeFontMarginLeft = latitudeFontMarginLeft;
    }

    public void setLatitudeFontSize(float latitudeFontSize) {
        this.latitudeFontSize = latitudeFontSize;
    }

    /**
     * The getData edges are read once per onDraw and passed to both grid helpers.
     */
    protected float getDataLeft() {
        return axisMarginLeft;
    }

    protected float getDataRight() {
        // No right margin: the data area reaches the view's right edge.
        return getWidth();
    }

    protected float getDataTop() {
        return latitudePadding;
    }

    protected float getDataBottom() {
        return getHeight() - axisMarginBottom;
    }

    /**
     * Title of the value at the given height of the data area, 0 at the bottom and 1 at the top.
     */
    protected String getAxisYGraduate(float fraction) {
        // Empty titles by default, which draw nothing.
        return "";
    }

    /**
     * Title of the place at the given width of the data area, 0 at the left and 1 at the right.
     */
    protected String getAxisXGraduate(float fraction) {
        return "";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getDataLeft();
        float right = getDataRight();
        float top = getDataTop();
        float bottom = getDataBottom();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        if (displayBorder) {
            paint.setColor(borderColor);
            // Half a pixel in keeps the one-pixel stroke fully inside the view.
            canvas.drawRect(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f, paint);
        }
        if (displayLongitude || displayAxisXTitle) {
            drawLongitudes(canvas, left, right, top, bottom);
        }
        // latitudeNum must be above 0, because it divides the height below.
        if ((displayLatitude || displayAxisYTitle) && latitudeNum > 0) {
            drawLatitudes(canvas, left, right, top, bottom);
        }
        // The axes come last so the grid lines do not cover them.
        if (drawAxis) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axisXColor);
            canvas.drawLine(left, bottom, right, bottom, paint);
            paint.setColor(axisYColor);
            canvas.drawLine(left, top, left, bottom, paint);
        }
    }

    private void drawLatitudes(Canvas canvas, float left, float right, float top, float bottom) {
        // With top 0, bottom 200 and four lines the step is 50, so lines fall at 150, 100, 50 and
        // 0; none lies on the x axis, since i starts at 1.
        float step = (bottom - top) / latitudeNum;
        paint.setTextSize(latitudeFontSize);
        for (int i = 1; i <= latitudeNum; i++) {
            float y = bottom - step * i;
            if (displayLatitude) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(latitudeColor);
                canvas.drawLine(left, y, right, y, paint);
            }
            if (displayAxisYTitle) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(latitudeFontColor);
                // Lifting the baseline by the descent puts the title just above its line.
                canvas.drawText(getAxisYGraduate((float) i / latitudeNum),
                        left + latitudeFontMarginLeft, y - paint.descent(), paint);
            }
        }
    }

    private void drawLongitudes(Canvas canvas, float left, float right, float top, float bottom) {
        float step = (right - left) / LONGITUDE_NUM;
        paint.setTextSize(longitudeFontSize);
        // Both edges are included, so the first line lies on the y axis.
        for (int i = 0; i <= LONGITUDE_NUM; i++) {
            float x = left + step * i;
            if (displayLongitude) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(longitudeColor);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (displayAxisXTitle) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(longitudeFontColor);
                String title = getAxisXGraduate((float) i / LONGITUDE_NUM);
                float width = paint.measureText(title);
                // Centred on its line but kept inside the view: at x 42 a 30 px title starts at
                // 27, and at the right edge it ends at the view's width.
                float textX = Math.max(0, Math.min(x - width / 2, getWidth() - width));
                // Subtracting the negative ascent puts the title's top on the axis line.
                canvas.drawText(title, textX, bottom - paint.ascent(), paint);
            }
        }
    }
}
