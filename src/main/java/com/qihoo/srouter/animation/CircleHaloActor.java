/*
 * Draws a halo as a stroked circle at the radius and alpha that HaloActor computes, using its own
 * Paint whose color and stroke width callers can change.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.qihoo.srouter.R;

public class CircleHaloActor extends HaloActor {
    private static final String TAG = CircleHaloActor.class.getSimpleName();

    private Paint mPaint;

    public CircleHaloActor(Context context, float cx, float cy, float currentRadius, float minRadius, float maxRadius,
                           boolean isFadeout, int interval) {
        super(context, cx, cy, currentRadius, minRadius, maxRadius, isFadeout, interval);

        initPaint(context);
    }


    public void setCircleColor(int color) {
        mPaint.setColor(color);
    }

    public void setCircleWidth(int width) {
        mPaint.setStrokeWidth(width);
    }

    private void initPaint(Context context) {
        mPaint = new Paint();

        // Default stroke color; the stroke width comes from a dimension resource.
        mPaint.setColor(Color.parseColor("#D6DAE0"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.halo_stroke_width));
        mPaint.setAntiAlias(true);
    }


    private void drawCircle(Canvas canvas) {
        // Alpha is applied on every draw because setColor also replaces the paint's alpha; the
        // float alpha is truncated, so 127.5 becomes 127.
        mPaint.setAlpha((int) mAlpha);

        canvas.drawCircle(mCx, mCy, mCurrentRadius, mPaint);
    }

    /**
     * Same effect as setCircleColor.
     */
    public void setHaloColor(int color) {
        mPaint.setColor(color);
    }


    @Override
    protected void doDraw(Canvas canvas, Paint paint) {
        drawCircle(canvas);
    }

    /**
     * Carries only the frame interval passed to Actor for each halo.
     */
    static class HaloActorParams {
        public int interval;

        public HaloActorParams(int interval) {
            this.interval = interval;
        }
    }
}
