/*
 * Base for halos that grow outward from a fixed centre and wrap around. On every frameInterval-th
 * draw the radius grows by radiusStep until it reaches maxRadius, and then it resets to minRadius.
 * When fading is on, alpha returns to 255 at minRadius and drops by alphaStep on each other step,
 * clamped at 0, so the halo dims as it widens. Subclasses draw in drawContent, which runs between
 * a canvas save and restore.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.qihoo.srouter.R;

public abstract class FadingHaloElement extends SceneElement {
    protected float centerX;
    protected float centerY;
    protected float minRadius;
    protected float maxRadius;
    protected float radius;
    protected float alpha;
    
    private boolean fades;
    private float alphaStep;
    private float radiusStep;
    private boolean fast;
    
    public FadingHaloElement(Context context,float centerX, float centerY, float radius, float minRadius, float maxRadius, boolean fades, int frameInterval) {
        super(frameInterval);
        this.alpha = 255;
        this.alphaStep = 2;
        this.radiusStep = 2;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.maxRadius = maxRadius;
        this.minRadius = minRadius;
        // This replaces the step set above with the halo_radius_step dimension, in pixels.
        this.radiusStep = context.getResources().getDimensionPixelSize(R.dimen.halo_radius_step);
        this.fades = fades;
        
        recalculate();
    }
    
    /**
     * Fast mode advances two steps on each chosen frame.
     */
    public void setFast(boolean fast) {
        this.fast = fast;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void recalculate() {
        if (fades) {
            computeAlphaStep();
            computeAlpha();
        }
    }
    
    private void computeAlphaStep() {
        // This is the alpha drop per step, so alpha falls from 255 to about 0 across the span from
        // min to max. Example: step 2 over a span of 100 gives 5.1.
        alphaStep = (radiusStep * 255) / (maxRadius - minRadius);
    }
    
    private void computeAlpha() {
        // Alpha is linear in the radius. Example: radius 50 with min 0 and max 100 gives 127.5.
        alpha = (maxRadius - radius) / (maxRadius - minRadius) * 255;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        // The radius advances only on ticked frames, but drawing happens on every call, so a
        // larger interval holds the same picture for several frames.
        if (tickFrame()) {
            advance();
            if (fast) {
                advance();
            }
        }
        canvas.save();
        drawContent(canvas, paint);
        canvas.restore();
    }

    private void advance() {
        if (radius >= maxRadius) {
            radius = minRadius;
        } else {
            if (fades) {
                // After a wrap the radius equals minRadius exactly, so this step restores full
                // alpha.
                if (radius == minRadius) {
                    alpha = 0xff;
                } else {
                    alpha -= alphaStep;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                }
            }
            radius += radiusStep;
        }
    }

    protected abstract void drawContent(Canvas canvas, Paint paint);
}
