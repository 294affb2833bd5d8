/*
 * Holds a fixed array of actors that share one anti-aliased Paint and draws them onto a canvas.
 * Subclasses size and fill the array, and set the actors' states when the scene starts or pauses.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Actor version of Scene (the SceneElement version keeps the name Scene). Subclasses size
 * mActorArray in their constructor and fill it in init; BaseAnimationDriver draws it every frame.
 */
public abstract class ActorScene<T extends Actor> {
	private Paint mPaint;
	/**
	 * Null until a subclass sets it; draw and setHalosIsNoAnimation then do nothing.
	 */
	protected T[] mActorArray;

	public ActorScene() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	/**
	 * Draws the actors in array order, so later actors paint over earlier ones. Every slot must
	 * be filled by init before the first draw.
	 */
	public synchronized void draw(Canvas canvas) {
		if (mActorArray != null) {
			for (T actor : mActorArray) {
				// A null slot throws here, hence the rule that init fills every slot.
				actor.draw(canvas, mPaint);
			}
		}
	}

	/**
	 * Freezes (true) or resumes (false) the frame counters of all actors.
	 */
	protected void setHalosIsNoAnimation(boolean isNoAnimation) {
		if (mActorArray != null) {
			for (T actor : mActorArray) {
				actor.setIsNoAnimation(isNoAnimation);
			}
		}
	}

	public abstract void init(Context context, int surfaceViewWidth, int surfaceViewHeight);

	protected abstract void setPauseState();

	protected abstract void setStartState();
}
