/*
 * Base for scene items, with a hidden flag that suppresses drawing and a frame counter for pacing.
 * tickFrame returns true on every frameInterval-th call and false while paused; subclasses call it
 * from onDraw to decide when to advance.
 */
package com.qihoo.srouter.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class SceneElement {
    private boolean hidden;
    private boolean paused;
    
    protected int frameInterval;
    protected int frameCounter;
    protected Bitmap bitmap;
    
    public SceneElement(int frameInterval) {
        this.frameInterval = frameInterval;
    }
    
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
    
    public void drawIfVisible(Canvas canvas, Paint paint) {
        if (!hidden) {
            onDraw(canvas, paint);
        }
    }
    
    public abstract void onDraw(Canvas canvas, Paint paint);

	protected void recycleBitmap() {
		final Bitmap prevBitmap = bitmap;
		bitmap = null;
		if (prevBitmap != null) {
			prevBitmap.recycle();
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	protected boolean tickFrame() {
		if (paused)
			return false;
		// Example: with interval 3, calls return false, false, true and then repeat; an interval
		// of 0 or 1 returns true on every call.
		if (++frameCounter >= frameInterval) {
			frameCounter = 0;
			return true;
		}
		return false;
	}
}
