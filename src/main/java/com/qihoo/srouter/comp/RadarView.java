/*
 * Draws a ring grid, a 60 degree wedge trailing the sweep angle while scanning, and a number of
 * dots. A frame runnable, reposted every 16 ms, derives the angle from the time since
 * scanStartTime, so the sweep keeps its pace even when frames come late. showTargets posts a
 * second runnable one turn ahead, and stop and reset cancel both.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Radar: rings with a sweep turning round while it scans, and target dots. start and stop turn
 * the sweep; showTargets lets the sweep find the given number of targets in one more turn.
 */
public class RadarView extends View {

    /** Time of one turn of the sweep, in ms. */
    private static final long TURN_DURATION = 2000;
    private static final int RING_COUNT = 3;
    private static final int SWEEP_ANGLE = 60;
    /**
     * About 62 frames a second.
     */
    private static final long FRAME_DELAY = 16;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by every onDraw instead of allocating one per frame.
     */
    private final RectF sweepRect = new RectF();

    private boolean scanning;
    private long scanStartTime;
    private float angle;
    private int pointCount;
    /**
     * The target runnable still waiting to run, so a later call or stop can cancel it.
     */
    private Runnable pendingTargets;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                long elapsed = SystemClock.uptimeMillis() - scanStartTime;
                // At 4500 ms since the start: 4500 % 2000 = 500, giving 90 degrees.
                angle = (elapsed % TURN_DURATION) * 360f / TURN_DURATION;
                invalidate();
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public RadarView(Context context) {
        super(context);
        init();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(0x66FFFFFF);
        sweepPaint.setStyle(Paint.Style.FILL);
        sweepPaint.setColor(0x33FFFFFF);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.WHITE);
    }

    /**
     * Turns the sweep.
     */
    public void start() {
        if (!scanning) {
            scanning = true;
            // Back-dating the start by the current angle resumes the sweep where it stopped; at 90
            // degrees the start is moved 500 ms earlier.
            scanStartTime = SystemClock.uptimeMillis() - (long) (angle * TURN_DURATION / 360f);
            post(frame);
        }
    }

    /**
     * Stops the sweep where it is; targets not yet found stay unfound.
     */
    public void stop() {
        scanning = false;
        removeCallbacks(frame);
        if (pendingTargets != null) {
            removeCallbacks(pendingTargets);
            pendingTargets = null;
        }
    }

    /**
     * Stops and clears the radar: no sweep, no targets.
     */
    public void reset() {
        stop();
        angle = 0;
        pointCount = 0;
        invalidate();
    }

    /**
     * Starts a new scan with no targets.
     */
    public void startScan() {
        reset();
        start();
    }

    /**
     * Scans one more turn, after which count targets show.
     */
    public void showTargets(int count) {
        start();
        if (pendingTargets != null) {
            // Only the latest count is kept, and its wait starts again from a full turn.
            removeCallbacks(pendingTargets);
        }
        pendingTargets = new RadarPointCountRunnable(this, count);
        postDelayed(pendingTargets, TURN_DURATION);
    }

    public void setPointCount(int count) {
        // Drops the pending reference; negative counts draw no dots.
        pendingTargets = null;
        pointCount = Math.max(0, count);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Without an exact height the view tries to be square, limited by the spec.
            height = resolveSize(width, heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the posted runnables so none run for a detached view.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outer ring sits one stroke width inside the smaller half-size so it is not clipped.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= RING_COUNT; i++) {
            // Rings at a third, two thirds and the whole radius.
            canvas.drawCircle(cx, cy, radius * i / RING_COUNT, ringPaint);
        }
        canvas.drawLine(cx - radius, cy, cx + radius, cy, ringPaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, ringPaint);
        if (scanning) {
            sweepRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // The wedge ends at the sweep angle; at 90 it covers 30 to 90, measured clockwise from
            // the 3 o'clock direction.
            canvas.drawArc(sweepRect, angle - SWEEP_ANGLE, SWEEP_ANGLE, true, sweepPaint);
        }
        // The same count always lands on the same places.
        Random random = new Random(pointCount);
        float pointRadius = Math.max(2, radius / 30);
        // Because the seed is the count, going from 3 to 4 targets moves every dot rather than
        // adding one.
        for (int i = 0; i < pointCount; i++) {
            double pointAngle = random.nextDouble() * Math.PI * 2;
            // Dots lie between 0.15 and 0.95 of the radius less their own size, away from the
            // centre and inside the outer ring.
            double distance = (0.15 + random.nextDouble() * 0.8) * (radius - pointRadius);
            canvas.drawCircle(cx + (float) (Math.cos(pointAngle) * distance),
                    cy + (float) (Math.sin(pointAngle) * distance), pointRadius, pointPaint);
        }
    }
}
