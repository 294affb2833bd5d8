/*
 * Builds a touchable ring of twelve signal segments around a central indicator inside a
 * RelativeLayout, and routes finger lifts to those segments. initLayout must run first: it
 * measures the view if needed, and buildRing then clears all children, places the segments on a
 * circle across an angle range picked from the negative layout margins, and adds the indicator.
 * updatePercent animates the indicator from the stored percent.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qihoo.srouter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiSignalPopup extends RelativeLayout implements
        View.OnTouchListener {

    private WifiIndicator indicator;
    /**
     * Start value of the next indicator animation, set by updatePercent or setLastPerent.
     */
    private int lastPercent;
    /**
     * Raw list holding WifiSignal children, cast on each use; buildRing clears and refills it.
     */
    private List dots;

    public WifiSignalPopup(Context context) {
        super(context);
        this.dots = new ArrayList();

        setClickable(true);
        setOnTouchListener(this);
    }

    public WifiSignalPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.dots = new ArrayList();

        setClickable(true);
        setOnTouchListener(this);
    }

    public void layoutDots() {
        int i = 0;
        // Successive dots pop out 0, 20, 40 and so on ms late, reaching 220 for twelve dots.
        for (Object dot : dots) {
            ((WifiSignal) dot).pop(i);
            i += 20;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Other actions return false, so the view's own touch handling still runs for them.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }

        // Every dot whose area holds the truncated lift point gets go(); all the others are
        // dismissed.
        for (Object dot : dots) {
            if (((WifiSignal) dot).contains((int) event.getX(),
                    (int) event.getY())) {
                ((WifiSignal) dot).go();
            } else {
                ((WifiSignal) dot).dismissPopup();
            }
        }
        // Empty here, so it does nothing unless a subclass overrides it.
        onRelease();
        return true;
    }

    public void onRelease() {
    }

    public void initLayout() {
        ensureMeasured();
        buildRing();
    }

    public void updatePercent(int percent) {
        LogUtil.d("WifiSignalPopup", "refreshWifiIndicator,endPercent = "
                + percent + " mLastPercent = " + lastPercent);
        // Before initLayout has built the indicator, the call is ignored and lastPercent stays
        // unchanged.
        if (this.indicator != null) {
            this.indicator.animateTo(lastPercent, percent);
            lastPercent = percent;
            // Only the stored start is capped: for 120 the animation runs to 120, but the next one
            // starts from 100.
            if (percent > 100)
                lastPercent = 100;
        }
    }

    public void setLastPerent(int dot) {
        lastPercent = dot;
    }

    private void buildRing() {
        int i = getMeasuredWidth();
        int j = getMeasuredHeight();
        int k = Math.min(i, j);
        int l = DensityUtil.dpToPx(getResources(), 24);
        // For example, a 400 by 300 px view with 24 dp converting to 48 px gives centre (200,150)
        // and radius 102.
        Circle circle = new Circle(i / 2, j / 2, k / 2 - l);

        clearDots();

        // The unshrunk circle is used only to turn margins into angles.
        Circle arc = new Circle(i / 2, j / 2, k / 2);
        AngleRange r = computeAngleRange(
                arc,
                (RelativeLayout.LayoutParams) getLayoutParams());

        // -2 is WRAP_CONTENT and 13 is CENTER_IN_PARENT; dots and indicator share these params as
        // their base.
        LayoutParams params = new LayoutParams(-2, -2);
        params.addRule(13);

        addDots(circle, params, r);
        addIndicator(params);
    }

    private void addDots(Circle circle, LayoutParams params, AngleRange range) {
        // Twelve dots span eleven gaps; for the default 90 to 420 range the step is 30, putting
        // dots at 90, 120, up to 420.
        int step = (range.end - range.start) / 11;
        for (int i = 0; i < 12; i++) {
            // The last argument numbers the dots 1 to 12.
            WifiSignal dot = new SignalSegment(mContext, circle, range.start
                    + step * i, i + 1);
            addDot(dot, params);
        }
    }

    private void addDot(WifiSignal dot, LayoutParams params) {
        this.dots.add(dot);
        addView(dot, params);
    }

    private void addIndicator(LayoutParams params) {
        if (indicator == null) {
            indicator = new WifiIndicator(mContext);
        }
        // A copy, so that the dots keep the wrap-content params they were added with
        params = new LayoutParams(params);
        params.leftMargin = (getMeasuredWidth() / 2);
        params.topMargin = (getMeasuredHeight() / 2);
        // The indicator is a fixed 182 dp square, whatever the ring's size.
        params.width = DensityUtil.dpToPx(getResources(), 182);
        params.height = DensityUtil.dpToPx(getResources(), 182);
        LogUtil.d("WifiSignalPopup", "params.width = " + params.width);
        addView(indicator, params);
    }

    private void clearDots() {
        // This also removes the indicator; addIndicator re-adds the same object.
        removeAllViews();
        this.dots.clear();
    }

    private void ensureMeasured() {
        if ((getMeasuredWidth() == 0) || (getMeasuredHeight() == 0)) {
            if (getLayoutParams() == null) {
                // Set so that the cast in buildRing finds RelativeLayout params.
                setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
            }
            // Unspecified specs let the content set its size.
            measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    // Picks the angle range of the ring depending on which margins are negative.
    private AngleRange computeAngleRange(Circle circle, ViewGroup.MarginLayoutParams params) {
        int k;
        int leftMargin = params.leftMargin;
        int rightMargin = params.rightMargin;
        int bottomMargin = params.bottomMargin;
        int topMargin = params.topMargin;

        // Pairs are checked before single edges, so a view past both top and left takes this
        // branch, not the top-only one.
        if ((leftMargin < 0) && (topMargin < 0)) {
            k = circle.angleOf(topMargin);
            int m = circle.angleOf(leftMargin);
            return new AngleRange(k - 90, 180 - m, 5);
        }

        if ((rightMargin < 0) && (topMargin < 0)) {
            k = circle.angleOf(topMargin);
            int m = circle.angleOf(rightMargin);
            return new AngleRange(-90 + (360 - k), m, 5);
        }

        if ((leftMargin < 0) && (bottomMargin < 0)) {
            k = circle.angleOf(leftMargin);
            int m = circle.angleOf(bottomMargin);
            return new AngleRange(k - 180, 90 - m, 5);
        }

        if ((rightMargin < 0) && (bottomMargin < 0)) {
            k = circle.angleOf(rightMargin);
            int m = circle.angleOf(bottomMargin);
            return new AngleRange(-k, m + 90 - 360, 5);
        }

        // Third values: 5 for corners, 15 for single edges.
        if (topMargin < 0) {
            k = circle.angleOf(topMargin);
            return new AngleRange(270 - k, k - 90, 15);
        }

        if (bottomMargin < 0) {
            k = circle.angleOf(bottomMargin);
            return new AngleRange(k + 90 - 360, 90 - k, 15);
        }

        if (leftMargin < 0) {

            k = circle.angleOf(leftMargin);
            return new AngleRange(k - 180, 180 - k, 15);
        }

        if (rightMargin < 0) {
            k = circle.angleOf(rightMargin);
            return new AngleRange(360 - k, k, 15);
        }

        // No negative margin gives a fixed 330 degree span.
        return new AngleRange(90, 360 + 60, 0);
    }
}
