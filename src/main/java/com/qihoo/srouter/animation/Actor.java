/*
 * Base for a drawable animated element: draw skips hidden actors, and subclasses call
 * needToCompute on each frame to decide whether to advance their state, so motion steps once every
 * mInterval frames and freezes while no-animation is set.
 */
package com.qihoo.srouter.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Actor {
    protected Bitmap mActor;
    protected int mActorX, mActorY;
    
    /**
     * Number of draw calls per state step; mIntervalCounter counts the calls since the last step.
     */
    protected int mInterval;
    protected int mIntervalCounter;
    
    private boolean isNoAnimation;
    private boolean isHide;
    
    public void draw(Canvas canvas, Paint paint) {
        if (!isHide) {
            drawSelf(canvas, paint);
        }
    }
    
    public Actor(int interval) {
        this.mInterval = interval;
    }
    
    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }
    
    protected void clear() {
        // The field is cleared before the bitmap is recycled, and nothing is recycled when no
        // bitmap is held.
        Bitmap actor = mActor;
        mActor = null;
        
        if (actor != null) {
            actor.recycle();
        }
    }

    public abstract void drawSelf(Canvas canvas, Paint paint);
    
    public void setIsNoAnimation(boolean isNoAnimation) {
        this.isNoAnimation = isNoAnimation;
    }
    
    /**
     * With interval 1 every call returns true; with interval 3 the counter goes 1, 2, 3 and only
     * the third call returns true. While no-animation is set the counter does not move.
     */
    protected boolean needToCompute() {
        if (!isNoAnimation) {
            // 计算间隔
            mIntervalCounter++;
            
            if (mIntervalCounter >= mInterval) {
                mIntervalCounter = 0;
                return true;
            }
        }

        return false;
    }
}
