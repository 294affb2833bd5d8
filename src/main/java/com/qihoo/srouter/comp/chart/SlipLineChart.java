/*
 * After GridChart's own drawing, onDraw strokes each line's window of points, then the dashed
 * highest-value mark, then the cross line and value tip while a long press lasts. displayFrom and
 * displayNumber are shared by drawing, the axis labels and the pinch zoom, and getStepX and
 * valueToY turn an index and a value into pixels for all of them. Touch handling posts the
 * long-press runnable on down and cancels it on a move or a second finger. Every draw step sets
 * its own style, colour and width on the inherited paint, since all steps share it.
 */
package com.qihoo.srouter.comp.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.qihoo.srouter.util.FileSize;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Line chart over a grid. It draws displayNumber points of each line, from displayFrom on, spread
 * over the data area's width, with values between minValue and maxValue over its height. A long
 * press shows a cross line and the value of the point under the finger until released; two
 * fingers zoom the number of points shown; a highest value, when set, is marked with a dashed
 * line and its size in bytes.
 */
public class SlipLineChart extends GridChart {

    /**
     * Told when the chart is pressed and released.
     */
    public interface SlipLineChartListener {
        void onPressed();

        void onRelease();
    }

    /**
     * Checked in zoom: RIGHT keeps the last shown point in place, CENTER shifts the window by half
     * the change, and LEFT matches neither branch, so displayFrom stays and the first shown point
     * keeps its place.
     */
    public static final int ZOOM_BASE_LINE_CENTER = 0;
    public static final int ZOOM_BASE_LINE_LEFT = 1;
    public static final int ZOOM_BASE_LINE_RIGHT = 2;

    private static final int HIGHEST_LINE_COLOR = 0xFFFF8A00;

    private List<LineEntity<DateValueEntity>> linesData;
    private int displayFrom;
    private int displayNumber = 50;
    private int minDisplayNumber = 20;
    private int zoomBaseLine = ZOOM_BASE_LINE_CENTER;
    /**
     * maxValue maps to the data area's top and minValue to its bottom; when both are equal every
     * point lies on the bottom edge.
     */
    private float maxValue;
    private float minValue;
    private long highestValue;
    private boolean displayCrossYOnTouch = true;
    private float crossLineWidth = 1;
    private float focalTipsTextSize = 24;
    private float highestValueTipsTextSize = 24;
    private SlipLineChartListener listener;

    /**
     * True from the moment the long-press runnable runs until releaseLongPress; while true, moves
     * steer the focal cross instead of zooming.
     */
    private boolean pressed;
    private float touchX;
    private float downX;
    private float downY;
    private final int touchSlop;
    /**
     * Both are taken when the second finger lands; each move is measured against them, so the
     * shown count depends only on the current finger spread.
     */
    private float zoomStartDistance;
    private int zoomStartNumber;
    /**
     * Runs after the system long-press timeout unless a move past touchSlop, a second finger or a
     * release removes it first.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            pressed = true;
            if (getParent() != null) {
                // Keeps a scrolling parent from taking the following moves while the finger slides
                // across the chart.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (listener != null) {
                listener.onPressed();
            }
            invalidate();
        }
    };
    private final DecimalFormat valueFormat = new DecimalFormat("#.#");
    private final Path path = new Path();

    public SlipLineChart(Context context) {
        this(context, null);
    }

    public SlipLineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlipLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public List<LineEntity<DateValueEntity>> getLinesData() {
        return linesData;
    }

    public void setLinesData(List<LineEntity<DateValueEntity>> linesData) {
        this.linesData = linesData;
    }

    /**
     * Drops the lines.
     */
    public void clearData() {
        linesData = null;
        invalidate();
    }

    /**
     * Drops the lines and the highest value, and ends a press.
     */
    public void reset() {
        releaseLongPress();
        highestValue = 0;
        clearData();
    }

    public void setDisplayFrom(int displayFrom) {
        this.displayFrom = displayFrom;
    }

    public int getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(int displayNumber) {
        this.displayNumber = displayNumber;
    }

    /**
     * @param minDisplayNumber fewest points a pinch may zoom in to
     */
    public void setMinDisplayNumber(int minDisplayNumber) {
        this.minDisplayNumber = minDisplayNumber;
    }

    /**
     * @param zoomBaseLine which end of the shown points a pinch keeps in place:
     *            ZOOM_BASE_LINE_CENTER, ZOOM_BASE_LINE_LEFT or ZOOM_BASE_LINE_RIGHT
     */
    public void setZoomBaseLine(int zoomBaseLine) {
        this.zoomBaseLine = zoomBaseLine;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    /**
     * @param highestValue highest speed in bytes; 0 shows no mark. The mark sits at the value
     *            the size makes in MB, the unit of the points.
     */
    public void setHighestValue(long highestValue) {
        this.highestValue = highestValue;
        invalidate();
    }

    public void setDisplayCrossYOnTouch(boolean displayCrossYOnTouch) {
        this.displayCrossYOnTouch = displayCrossYOnTouch;
    }

    public void setCrossLineWidth(float crossLineWidth) {
        this.crossLineWidth = crossLineWidth;
    }

    public void setFocalTipsTextSize(float focalTipsTextSize) {
        this.focalTipsTextSize = focalTipsTextSize;
    }

    public void setHighestValueTipsTextSize(float highestValueTipsTextSize) {
        this.highestValueTipsTextSize = highestValueTipsTextSize;
    }

    public void setListener(SlipLineChartListener listener) {
        this.listener = listener;
    }

    /**
     * Ends a long press, if one is showing.
     */
    public void releaseLongPress() {
        removeCallbacks(longPress);
        if (pressed) {
            pressed = false;
            if (listener != null) {
                listener.onRelease();
            }
            invalidate();
        }
    }

    @Override
    protected String getAxisYGraduate(float fraction) {
        // The label at fraction f is the value that far from minValue to maxValue: with 0 and 10,
        // fraction 0.5 gives "5".
        return valueFormat.format(minValue + (maxValue - minValue) * fraction);
    }

    @Override
    protected String getAxisXGraduate(float fraction) {
        // Picks the point nearest the fraction within the window: displayFrom 10, displayNumber 50
        // and fraction 0.5 give 10 + round(24.5) = 35; past the data the label is empty.
        DateValueEntity point = getPointAt(displayFrom + Math.round(fraction * (displayNumber - 1)));
        return point != null ? String.valueOf(point.getDate()) : "";
    }

    private DateValueEntity getPointAt(int index) {
        if (linesData == null || linesData.isEmpty() || linesData.get(0).getLineData() == null) {
            return null;
        }
        List<DateValueEntity> points = linesData.get(0).getLineData();
        return index >= 0 && index < points.size() ? points.get(index) : null;
    }

    private float getStepX() {
        // A 490 px wide area with 50 points gives 10 px between points; Math.max keeps a
        // displayNumber of 1 from dividing by zero.
        return (getDataRight() - getDataLeft()) / Math.max(1, displayNumber - 1);
    }

    private float valueToY(float value) {
        float range = maxValue - minValue;
        // A zero range puts every value on the bottom edge. With minValue 0, maxValue 100, top 0
        // and bottom 200, value 25 gives fraction 0.25 and y = 200 - 50 = 150.
        float fraction = range != 0 ? (value - minValue) / range : 0;
        return getDataBottom() - fraction * (getDataBottom() - getDataTop());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas);
        if (highestValue > 0) {
            drawHighest(canvas);
        }
        if (pressed) {
            drawFocal(canvas);
        }
    }

    private void drawLines(Canvas canvas) {
        if (linesData == null) {
            return;
        }
        float stepX = getStepX();
        paint.setStyle(Paint.Style.STROKE);
        for (LineEntity<DateValueEntity> line : linesData) {
            List<DateValueEntity> points = line.getLineData();
            if (points == null) {
                continue;
            }
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth());
            path.reset();
            // A point whose isDisplay is false breaks the line: the next shown point starts a new
            // piece with moveTo instead of joining the last one.
            boolean drawing = false;
            // Stops at the window's end or the data's end, whichever comes first: 30 points,
            // displayFrom 10 and displayNumber 50 give end 30.
            int end = Math.min(points.size(), displayFrom + displayNumber);
            for (int i = displayFrom; i < end; i++) {
                DateValueEntity point = points.get(i);
                if (!point.isDisplay()) {
                    drawing = false;
                    continue;
                }
                float x = getDataLeft() + (i - displayFrom) * stepX;
                float y = valueToY(point.getValue());
                if (drawing) {
                    path.lineTo(x, y);
                } else {
                    path.moveTo(x, y);
                    drawing = true;
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    private void drawHighest(Canvas canvas) {
        // The mark's height goes through the same valueToY as the points, using the value FileSize
        // gives for the byte count.
        float y = valueToY(new FileSize(highestValue, 2).getValue());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(HIGHEST_LINE_COLOR);
        paint.setPathEffect(new DashPathEffect(new float[] { 6, 4 }, 0));
        canvas.drawLine(getDataLeft(), y, getDataRight(), y, paint);
        // Cleared at once because the paint is shared; left on, the lines drawn next would come
        // out dashed.
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(highestValueTipsTextSize);
        String text = new FileSize(highestValue).toString();
        // The text's baseline sits just above the dashed line, raised by its descent, but never so
        // high that its top leaves the data area.
        float textY = Math.max(y - paint.descent(), getDataTop() - paint.ascent());
        canvas.drawText(text, getDataRight() - paint.measureText(text), textY, paint);
    }

    private void drawFocal(Canvas canvas) {
        // Rounds the finger to the nearest point: data left 0, step 10, touchX 34 and displayFrom
        // 5 give 5 + round(3.4) = 8.
        int index = displayFrom + Math.round((touchX - getDataLeft()) / getStepX());
        index = Math.max(displayFrom, Math.min(index, displayFrom + displayNumber - 1));
        DateValueEntity point = getPointAt(index);
        // Past the data or on a hidden point nothing is drawn, though the press goes on.
        if (point == null || !point.isDisplay()) {
            return;
        }
        float x = getDataLeft() + (index - displayFrom) * getStepX();
        float y = valueToY(point.getValue());
        int color = linesData.get(0).getLineColor();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(crossLineWidth);
        paint.setColor(color);
        canvas.drawLine(x, getDataTop(), x, getDataBottom(), paint);
        if (displayCrossYOnTouch) {
            canvas.drawLine(getDataLeft(), y, getDataRight(), y, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(focalTipsTextSize);
        String text = valueFormat.format(point.getValue());
        float textWidth = paint.measureText(text);
        // The tip is centred over the point but pulled inside the data area; when it is wider than
        // the area, the left edge wins because the max is applied last.
        float textX = Math.max(getDataLeft(), Math.min(x - textWidth / 2, getDataRight() - textWidth));
        canvas.drawText(text, textX, getDataTop() - paint.ascent(), paint);
    }

    /**
     * Fingers moving apart show fewer points, at least minDisplayNumber; moving together show
     * more, at most all the points.
     */
    private void zoom(float distance) {
        DateValueEntity first = getPointAt(0);
        // Skipped without data, or when either finger spread is within touchSlop, where a tiny
        // distance would swing the ratio wildly.
        if (first == null || zoomStartDistance < touchSlop || distance < touchSlop) {
            return;
        }
        int count = linesData.get(0).getLineData().size();
        // A wider spread shows fewer points: 50 points at a start spread of 200 px and a spread of
        // 400 px now give 25.
        int number = Math.round(zoomStartNumber * zoomStartDistance / distance);
        // Clamped between minDisplayNumber and the point count; with fewer points than the minimum
        // the minimum wins, so 10 points and a minimum of 20 give 20.
        number = Math.max(minDisplayNumber, Math.min(number, Math.max(count, minDisplayNumber)));
        if (number == displayNumber) {
            return;
        }
        if (zoomBaseLine == ZOOM_BASE_LINE_RIGHT) {
            // The end index stays put: displayFrom 0 with 50 points zoomed to 25 gives displayFrom
            // 25, still ending at 50.
            displayFrom += displayNumber - number;
        } else if (zoomBaseLine == ZOOM_BASE_LINE_CENTER) {
            displayFrom += (displayNumber - number) / 2;
        }
        // Keeps the window within the data; with fewer points than number, count - number is
        // negative and displayFrom becomes 0.
        displayFrom = Math.max(0, Math.min(displayFrom, count - number));
        displayNumber = number;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = touchX = event.getX();
            downY = event.getY();
            postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
            return true;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger means a pinch, not a press; the zoom start is taken only when
            // exactly two fingers are down.
            removeCallbacks(longPress);
            if (event.getPointerCount() == 2) {
                zoomStartDistance = Math.abs(event.getX(0) - event.getX(1));
                zoomStartNumber = displayNumber;
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            // Two fingers zoom only before a press has fired; during a press moves steer the focal
            // point, and otherwise a move past touchSlop on either axis cancels the pending press.
            if (event.getPointerCount() >= 2 && !pressed) {
                zoom(Math.abs(event.getX(0) - event.getX(1)));
            } else if (pressed) {
                touchX = event.getX();
                invalidate();
            } else if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                removeCallbacks(longPress);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Both end a running press and remove a press that has not fired yet.
            releaseLongPress();
            return true;
        default:
            return true;
        }
    }
}
