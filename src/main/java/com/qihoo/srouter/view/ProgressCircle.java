package com.qihoo.srouter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Special progress bar to show as an ProgressCircle.
 * 
 */
public class ProgressCircle extends ProgressBar {

    private float startAngle = -90f; // Arc starts from top
    private float sweepAngle = 0f;   // Initially empty

    private final Paint paint = new Paint();
    private final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    private RectF bounds = null;
    private RectF arcBounds = null;

    public ProgressCircle(Context context)
    {
        this(context, null);
    }
    public ProgressCircle(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.progressBarStyle);
    }
    public ProgressCircle(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Start angle of arc. 0 is 3 o'clock position
     *
     * @param startAngle Angle in degrees.
     */
    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Both the superclass progress and the clamped copy are updated. The sweep is computed from
     * the argument, so with max 100, progress 25 sweeps 90 degrees.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        setCircleProgress(progress);

        // Set the angle accordingly
        sweepAngle = ((float) progress) / (float)getMax() * 360f;
        invalidate();
    }

    /**
     * Bounds are captured from the drawable on the first draw and reused after that.
     */
    private RectF computeBounds(Drawable drawable)
    {
        if (bounds == null) {
            bounds = new RectF(drawable.getBounds());
        }
        return bounds;
    }

    /**
     * Cached after the first call. The rectangle extends past the drawable on every side, so the
     * pie wedge covers its corners. Example: bounds 0,0,100,100 give -100,-100,200,200, centered
     * on 50,50.
     */
    private RectF computeArcBounds(RectF bounds)
    {
        if (arcBounds == null)
        {
            arcBounds = new RectF();
            arcBounds.left = bounds.left - bounds.right;
            arcBounds.top = bounds.top - bounds.bottom;
            arcBounds.right = bounds.right * 2;
            arcBounds.bottom = bounds.bottom * 2;
        }
        return arcBounds;
    }

    /**
     * Draws only when an indeterminate drawable exists, and that drawable must be a BitmapDrawable
     * or the cast fails. The superclass drawing is not called.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas)
    {
        Drawable bg = getIndeterminateDrawable();
        if (bg != null)
        {
            RectF drawableBounds = computeBounds(bg);

            // Clear the xfermode
            paint.setXfermode(null);

            // Create a temporary layer to draw into
            canvas.saveLayer(null, null, Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG |
                    Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            // The offscreen layer keeps DST_OUT limited to the bitmap just drawn, so the cut-out
            // does not erase what lies beneath the view.
            canvas.translate(getPaddingLeft(), getPaddingTop());

            // Draw the background drawable
            canvas.drawBitmap(((BitmapDrawable) bg).getBitmap(), null, drawableBounds, paint);

            // Set the xfermode so the arc will be cut out of the background
            paint.setXfermode(xfermode);

            // The unswept part, from startAngle plus sweep around to the start, is erased. With
            // start -90 and sweep 90, only the wedge from 12 to 3 o'clock stays visible.
            RectF arcBounds = computeArcBounds(drawableBounds);

            // Draw arc region
            canvas.drawArc(arcBounds, startAngle + sweepAngle, 360f - sweepAngle, true, paint);

            // Restore the previous canvas
            canvas.restore();
        }
    }

    /**
     * This clamped copy is what getProgress returns instead of the superclass value.
     */
    private int progress;

    // Clamps the progress to [0, max] and stores it
    public void setCircleProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }

        if (progress > getMax()) {
            progress = getMax();
        }

        if (progress != this.progress) {
            this.progress = progress;

        }

    }

    /**
     * Returns the clamped copy. Values below 0 read as 0, and values above max read as max.
     */
    @Override
    public int getProgress() {
        return progress;
    }
}
