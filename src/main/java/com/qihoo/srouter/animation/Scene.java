/*
 * Base for drawable scenes. drawTo paints the background, then each element in array order, so
 * later elements appear on top. Subclasses fill elements and size them in configure. release
 * recycles the background and each element's bitmap and then nulls the array, after which drawing
 * skips the elements.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class Scene {
	private Paint paint;
	protected Bitmap background;
	protected Rect backgroundSrc;
	protected Rect backgroundDst;
	protected SceneElement[] elements;
	protected int backgroundColor = 0xffffffff;

	public Scene() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void drawTo(Canvas canvas) {
		drawScene(canvas, paint);
	}

	/**
	 * This shares the instance lock with release, so elements are not recycled in the middle of a
	 * draw.
	 */
	protected synchronized void drawScene(Canvas canvas, Paint paint) {
		if (background != null) {
			canvas.drawBitmap(background, backgroundSrc, backgroundDst, null);
		} else if (backgroundColor >= 0) {
			canvas.drawColor(backgroundColor);
		}

		drawElements(canvas, paint);
	}

	private void drawElements(Canvas canvas, Paint paint) {
		if (elements != null) {
			for (int i = 0, len = elements.length; i < len; i++) {
				elements[i].drawIfVisible(canvas, paint);
			}
		}
	}

	protected synchronized void release() {
		final Bitmap prevBackground = background;
		// The field is nulled before recycling, so no later draw can reach the recycled bitmap.
		background = null;
		if (prevBackground != null) {
			prevBackground.recycle();
		}

		if (elements != null) {
			for (int i = 0, len = elements.length; i < len; i++) {
				elements[i].recycleBitmap();
			}
			elements = null;
		}
	}

	public abstract void configure(Context context, int width, int height);

	protected abstract void onStart();

	protected abstract void onStop();
}
