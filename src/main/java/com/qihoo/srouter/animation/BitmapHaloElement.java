/*
 * Fading halo that draws a resource bitmap scaled into a square twice the current radius wide,
 * centred on the halo centre, with the paint alpha taken from the fade. The bitmap is decoded once
 * in the constructor; a non-positive resource id or a failed decode leaves bitmap null and the
 * rectangles unset.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapHaloElement extends FadingHaloElement {
	private Rect srcRect;
	private Rect dstRect;

	public BitmapHaloElement(Context context, float centerX, float centerY,
			float radius, float minRadius, float maxRadius, boolean fades,
			int frameInterval, int bitmapResource) {
		super(context, centerX, centerY, radius, minRadius, maxRadius, fades,
				frameInterval);
		loadBitmap(context, bitmapResource);
	}

	/**
	 * Through recalculate, this recomputes the alpha step and the alpha for the new radius and
	 * maximum, but only when the halo fades.
	 */
	public void setRadii(float radius, float maxRadius) {
		this.radius = radius;
		this.maxRadius = maxRadius;
		recalculate();
	}

	private void loadBitmap(Context context, int bitmapResource) {
		if (bitmapResource <= 0) {
			bitmap = null;
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					bitmapResource);
			if(bitmap!=null){
				srcRect = new Rect();
				srcRect.top = 0;
				srcRect.left = 0;
				srcRect.right = bitmap.getWidth();
				srcRect.bottom = bitmap.getHeight();
				dstRect = new Rect();
			}
		}
	}

	private void drawHalo(Canvas canvas, Paint paint) {
		paint.setAlpha((int) alpha);
		// Example: radius 40 at centre (100, 100) gives a destination rectangle from 60 to 140 on
		// both axes.
		int diam = (int) (radius * 2);
		dstRect.top = (int) (centerY - radius);
		dstRect.left = (int) (centerX - radius);
		dstRect.bottom = dstRect.top + diam;
		dstRect.right = dstRect.left + diam;
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
	}

	@Override
	protected void drawContent(Canvas canvas, Paint paint) {
		drawHalo(canvas, paint);
	}
}
