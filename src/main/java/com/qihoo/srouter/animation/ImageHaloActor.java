/*
 * Draws a halo as a bitmap decoded from a resource. The bitmap is scaled into a square whose side
 * is twice the current radius, centered on the halo point, with the halo alpha set on the paint
 * the caller passes. setRadius lets a scene move and resize the halo after construction and
 * recomputes its fade state.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageHaloActor extends HaloActor {
	private static final String TAG = ImageHaloActor.class.getSimpleName();
	
	private Rect mSrcRect; // 源图像的位图范围
    private Rect mDstRect; // 画图在屏幕的位图范围

    public ImageHaloActor(Context context, float cx, float cy, float currentRadius, float minRadius, float maxRadius,
                          boolean isFadeout, int interval, int actorResid) {
        super(context, cx, cy, currentRadius, minRadius, maxRadius, isFadeout, interval);
        
        initActor(context, actorResid);
    }
	
	public void setRadius(float currentRadius, float maxRadius) {
		// Both values must be set before initAlphaParams, which derives the alpha step and alpha
		// from them.
		mCurrentRadius = currentRadius;
		mMaxRadius = maxRadius;
		
		initAlphaParams();
	}
    
    private void initActor(Context context, int actorResid) {
        // A resource id of zero or less leaves no bitmap and no rectangles.
        if (actorResid <= 0) {
        	mActor = null;
        }
        else {
        	mActor = BitmapFactory.decodeResource(context.getResources(), actorResid);
            
            if (mActor != null) {
            	mSrcRect = new Rect();
            	// 源图像的位图范围就是位图全区
                mSrcRect.top = 0;
                mSrcRect.left = 0;
                mSrcRect.right = mActor.getWidth();
                mSrcRect.bottom = mActor.getHeight();

                mDstRect = new Rect();
            }
        }
    }
    
    private void drawActor(Canvas canvas, Paint paint) {
    	// Sets alpha on the passed paint, not on a private one.
    	paint.setAlpha((int) mAlpha);
    	
		// The side is computed once and added to the truncated top and left, so the square is
		// always exactly outer pixels wide. Radius 100.6 at cx 360 gives left 259 and right 460.
		final int outer = (int) (mCurrentRadius * 2);
		// 屏幕上的位图范围为以圆心为中心、边长为当前直径的正方形
		mDstRect.top = (int) (mCy - mCurrentRadius);
		mDstRect.left = (int) (mCx - mCurrentRadius);
		mDstRect.bottom = mDstRect.top + outer;
		mDstRect.right = mDstRect.left + outer;

		canvas.drawBitmap(mActor, mSrcRect, mDstRect, paint);
    }

	@Override
	protected void doDraw(Canvas canvas, Paint paint) {
		drawActor(canvas, paint);
	}
}
