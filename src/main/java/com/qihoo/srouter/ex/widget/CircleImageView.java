/*
 * ImageView that cuts its four corners to transparent quarter-ellipses. draw renders the whole
 * view into a fresh offscreen bitmap; each corner method then paints its region with a DST_OUT
 * mask that erases those pixels, and the result is copied onto the real canvas. The radii come
 * from XML attributes or a density-scaled default and are fixed after construction.
 */
package com.qihoo.srouter.ex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo.srouter.R;

public class CircleImageView extends ImageView {
    private Paint maskPaint;

    /**
     * The defaults of 5 are used as-is in pixels when attrs exist without these attributes, and
     * scaled by density when attrs is null.
     */
    private int radiusX = 5;
    private int radiusY = 5;

    private Paint clearPaint;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
            // getDimensionPixelSize turns an XML dimension such as 8dp into whole pixels for this
            // screen.
            radiusX = ta.getDimensionPixelSize(R.styleable.CircleImageView_radiusX, radiusX);
            radiusY = ta.getDimensionPixelSize(R.styleable.CircleImageView_radiusY, radiusY);
            ta.recycle();
        } else {
            final float pixelDensity = context.getResources().getDisplayMetrics().density;
            // E.g. density 2.0 turns 5 into 10 px; the cast drops any fraction, so density 1.5
            // gives 7.
            radiusX = (int) (radiusX * pixelDensity);
            radiusY = (int) (radiusY * pixelDensity);
        }

        maskPaint = new Paint();
        maskPaint.setColor(0xffffffff);
        maskPaint.setAntiAlias(true);
        // DST_OUT keeps destination pixels only where the mask is transparent; because this mask
        // is fully opaque, every pixel under a corner path becomes clear.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clearPaint = new Paint();
        // With no xfermode the default source-over blend applies, so the cut corners let whatever
        // is behind the view show through.
        clearPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // ARGB_8888 keeps an alpha channel, which the erased corners need; one bitmap costs
        // width*height*4 bytes, e.g. 100x100 is 40,000 bytes per draw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        super.draw(c);
        // Corners are erased only after super.draw has painted the content; otherwise the content
        // would cover the cutouts.
        drawTopLeftCorner(c);
        drawTopRightCorner(c);
        drawBottomLeftCorner(c);
        drawBottomRightCorner(c);
        canvas.drawBitmap(bitmap, 0, 0, clearPaint);
        // A new bitmap is made on every draw, so it is recycled as soon as it has been copied,
        // unless the canvas records drawing for later rendering.
        if (!canvas.isHardwareAccelerated()) {
            bitmap.recycle();
        }
    }

    private void drawTopLeftCorner(Canvas canvas) {
        // The region between the corner point and the quarter-ellipse runs from (0,radiusY) up to
        // the corner and across to (radiusX,0), then along the arc of the ellipse in
        // (0,0,2*radiusX,2*radiusY) from its top point at -90 degrees, sweeping -90 to its left
        // point. With both radii 10, the area outside the circle of radius 10 centred at (10,10)
        // is erased.
        Path clip = new Path();
        clip.moveTo(0, radiusY);
        clip.lineTo(0, 0);
        clip.lineTo(radiusX, 0);
        clip.arcTo(new RectF(0, 0, radiusX * 2, radiusY * 2), -90, -90);
        clip.close();

        canvas.drawPath(clip, maskPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path clip = new Path();
        clip.moveTo(0, getHeight() - radiusY);
        clip.lineTo(0, getHeight());
        clip.lineTo(radiusX, getHeight());
        // The arc starts at 90 degrees, the bottom point (radiusX,height), and sweeps 90 to 180
        // degrees, the left point, closing the shape back at (0,height-radiusY).
        clip.arcTo(new RectF(0, getHeight() - radiusY * 2, 0 + radiusX * 2, getHeight()), 90, 90);
        clip.close();

        canvas.drawPath(clip, maskPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path clip = new Path();
        clip.moveTo(getWidth() - radiusX, getHeight());
        clip.lineTo(getWidth(), getHeight());
        clip.lineTo(getWidth(), getHeight() - radiusY);
        // The arc starts at 0 degrees, the right point (width,height-radiusY), and sweeps to 90
        // degrees, the bottom point, where the path began.
        clip.arcTo(new RectF(getWidth() - radiusX * 2, getHeight() - radiusY * 2, getWidth(),
                getHeight()), 0, 90);
        clip.close();

        canvas.drawPath(clip, maskPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path clip = new Path();
        clip.moveTo(getWidth(), radiusY);
        clip.lineTo(getWidth(), 0);
        clip.lineTo(getWidth() - radiusX, 0);
        // The arc runs from -90 degrees, the top point (width-radiusX,0), sweeping 90 to the right
        // point (width,radiusY).
        clip.arcTo(new RectF(getWidth() - radiusX * 2, 0, getWidth(), 0 + radiusY * 2), -90, 90);
        clip.close();

        canvas.drawPath(clip, maskPaint);
    }
}
