/*
 * Draws a faint full circle with a white arc over it whose sweep follows the animated percent.
 * animateTo replaces any running animation, and each step stores the value and redraws.
 */
package com.qihoo.srouter.comp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Ring in the middle of the WifiSignalPopup whose arc, clockwise from the top, shows the wifi
 * power in percent.
 */
class WifiIndicator extends View {

    /**
     * Length of one animateTo, in ms.
     */
    private static final long DURATION = 500;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percent;
    private ValueAnimator animator;

    WifiIndicator(Context context) {
        super(context);
        // Six density-independent pixels, shared by the track and the arc.
        float width = context.getResources().getDisplayMetrics().density * 6;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(width);
        trackPaint.setColor(0x33FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(width);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Moves the arc from one percentage to another; values are kept within 0 to 100.
     */
    void animateTo(int fromPercent, int toPercent) {
        if (animator != null) {
            // Cancelling first stops an older animation from still writing percent.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(clamp(fromPercent), clamp(toPercent));
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private static float clamp(int percent) {
        // 150 becomes 100 and -5 becomes 0.
        return Math.max(0, Math.min(100, percent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Keeps the stroke, half of which lies outside the oval, inside the view.
        float inset = trackPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // -90 degrees is the top and each percent is 3.6 degrees, so 25 draws a quarter circle
        // clockwise.
        canvas.drawArc(oval, -90, percent * 3.6f, false, arcPaint);
    }
}
