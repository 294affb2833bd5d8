/*
 * Fading halo drawn as a circle outline at the current radius, with the alpha reapplied from the
 * fade on each draw. The ring starts light grey, with its stroke width from the halo_stroke_width
 * dimension, and both can be replaced after construction. The shared paint passed to drawContent
 * is ignored.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.qihoo.srouter.R;

public class RingHalo extends FadingHaloElement {
    private Paint ringPaint;
    
    public RingHalo(Context context, float centerX, float centerY, float radius, float minRadius, float maxRadius, boolean fades, int frameInterval) {
        super(context, centerX, centerY, radius, minRadius, maxRadius, fades, frameInterval);
        initPaint(context);
    }
    
    public void setRingColor(int color) {
        ringPaint.setColor(color);
    }
    
    public void setRingStrokeWidth(int pixels) {
        ringPaint.setStrokeWidth(pixels);
    }
    
    private void initPaint(Context context) {
        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#D6DAE0"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.halo_stroke_width));
        ringPaint.setAntiAlias(true);
    }

    private void drawRing(Canvas canvas) {
        // setColor also sets alpha, so alpha is applied after it on every draw, and a later
        // setRingColor does not undo the fade.
        ringPaint.setAlpha((int) alpha);
        canvas.drawCircle(centerX, centerY, radius, ringPaint);
    }

    @Override
    protected void drawContent(Canvas canvas, Paint paint) {
        drawRing(canvas);
    }
}
