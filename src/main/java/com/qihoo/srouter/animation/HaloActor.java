/*
 * Base for expanding ring actors. Each computed step grows the radius by a dimension-resource
 * amount and, for fading halos, lowers alpha so it nears zero at the maximum radius. Past the
 * maximum, the ring jumps back to the minimum and alpha returns to full on the next step.
 * Subclasses only draw, in doDraw, from mCx, mCy, mCurrentRadius and mAlpha, inside a canvas save
 * and restore.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.qihoo.srouter.R;

public abstract class HaloActor extends Actor {
	private static final String TAG = HaloActor.class.getSimpleName();

	private float STEP = 2f;

	private static final int ALPHA_MAX = 255;
	private float ALPHA_STEP = 2.0f;  // step会改变，setRadius的时候，更改step

	private boolean mIsFadeout;
	protected float mCx;
	protected float mCy;

	protected float mCurrentRadius;
	protected float mMinRadius;
	protected float mMaxRadius;

	/**
	 * Full opacity unless initAlphaParams runs for a fading halo.
	 */
	protected float mAlpha = ALPHA_MAX;

	public HaloActor(Context context, float cx, float cy, float currentRadius, float minRadius, float maxRadius,
			boolean isFadeout, int interval) {
		super(interval);
		
		mCx = cx;
		mCy = cy;
		
		mCurrentRadius = currentRadius;
		
		mMaxRadius = maxRadius;
		mMinRadius = minRadius;
		
		STEP = context.getResources().getDimensionPixelSize(R.dimen.halo_radius_step);
		
		mIsFadeout = isFadeout;
		
		initAlphaParams();
	}
	
	public void setCurrentRadius(float radius) {
		mCurrentRadius = radius;
	}
	
	/**
	 * Only fading halos get alpha state; others stay fully opaque.
	 */
	public void initAlphaParams() {
		if (mIsFadeout) {
			initAlphaStep();
			initAlpha();
		}
	}
	
	/** 修改最大半径，并重新计算透明度步长 */
	public void setMaxRadius(float maxRadius) {
		mMaxRadius = maxRadius;
		initAlphaStep();
	}

	private void initAlphaStep() {
		// Alpha drop per radius step, which spreads 255 over the radius span. With STEP 2, min 60
		// and max 460 this is 2 * 255 / 400 = 1.275.
		ALPHA_STEP = STEP * ALPHA_MAX / (mMaxRadius - mMinRadius);
	}

	private void initAlpha() {
		// Alpha is proportional to the distance left to travel: radius 160 in 60..460 gives 300 /
		// 400 * 255 = 191.25.
		mAlpha = (mMaxRadius - mCurrentRadius) / (mMaxRadius - mMinRadius) * ALPHA_MAX;
	}
	
	@Override
	public void drawSelf(Canvas canvas, Paint paint) {
		if (needToCompute()) {
			computeParams();
		}
		
        canvas.save();
        doDraw(canvas, paint);
        canvas.restore();
	}
	
	private void computeParams() {
		if (mCurrentRadius >= mMaxRadius) {
			// The reset assigns exactly mMinRadius, so the equality check below matches on the
			// next step and restores full alpha.
			mCurrentRadius = mMinRadius;
			
		} else {
			if (mIsFadeout) {
				if (mCurrentRadius == mMinRadius) {
					mAlpha = ALPHA_MAX;
				} else {
					mAlpha -= ALPHA_STEP;

					// Clamped so alpha never goes below zero when the ring overshoots its span.
					if (mAlpha < 0) {
						mAlpha = 0;
					}
				}
			}

			mCurrentRadius += STEP;
		}
	}
	
	protected abstract void doDraw(Canvas canvas, Paint paint);
}
