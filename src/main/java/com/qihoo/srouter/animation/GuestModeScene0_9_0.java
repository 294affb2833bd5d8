/*
 * Same structure as the guest mode scene, but with three bitmap halos centered in the view and
 * sized to 1.2 times half the width, so they reach past the side edges. Four stroked halos and the
 * three bitmap halos share mActorArray, and the bitmap ones are also held in mImageHaloActorArray
 * so their radii can be reset together. init builds the actors, shows only the bitmap halos, then
 * sets their radii; the two switch methods flip which group is visible.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.R;

public class GuestModeScene0_9_0 extends ActorScene<Actor> {
	private static final int IMAGE_HALO_ACTOR_COUNT = 3;
	
	private static final CircleHaloActor.HaloActorParams[] ACTOR_PARAMS_ARRAY = {
        new CircleHaloActor.HaloActorParams(1),
        new CircleHaloActor.HaloActorParams(1),
        new CircleHaloActor.HaloActorParams(1),
        new CircleHaloActor.HaloActorParams(1),
    };
	private static final int TOTAL_ACTOR_COUNT = ACTOR_PARAMS_ARRAY.length + IMAGE_HALO_ACTOR_COUNT;

    private float halfSurfaceViewWidth;
	
	private float mMinRadius;
	private float mMaxRadius;
	
	/**
	 * Starts at 100 because mMinRadius is still 0 when field initializers run.
	 */
	float max = mMinRadius + 100.0f;
	
	// 每隔10秒将图片光环的最大半径增大100
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message adds 100 to the bitmap halos' outer radius and schedules the next
			// message 10 s later on the Handler's thread.
			max += 100.0f;
			setImageHaloMaxRadius(max);
			h.sendEmptyMessageDelayed(0, 10000);
		}
	};
	
	private ImageHaloActor[] mImageHaloActorArray;
	
	public GuestModeScene0_9_0() {
		mActorArray = new Actor[TOTAL_ACTOR_COUNT];
		mImageHaloActorArray = new ImageHaloActor[IMAGE_HALO_ACTOR_COUNT];
	}
	 
	@Override
	public void init(Context context, int surfaceViewWidth, int surfaceViewHeight) {
		initActorArray(context, surfaceViewWidth, surfaceViewHeight);
		setMaxRelativeImageHaloRadius(1.2f);
	}
	
	private void initActorArray(Context context, int surfaceViewWidth, int surfaceViewHeight) {
		int index = 0;
		
		halfSurfaceViewWidth = surfaceViewWidth / 2.0f;
		float cx = halfSurfaceViewWidth;
		
		// 圆心的设置和xml对应，
		float cy = (float) surfaceViewHeight / 2;
		
		// Actor
		mMinRadius = getMinRadius(context);
		mMaxRadius = halfSurfaceViewWidth;
		
		int total = ACTOR_PARAMS_ARRAY.length;
		
		// 各光环间的间隙
		float step = 0.0f;
		
		if (total - 1 > 0) {
			// With half width 360 and minimum 60, step = 300 / 3 = 100. The stroked rings start at
			// 60, 160, 260 and 360 and reset after passing 460.
			step = (mMaxRadius - mMinRadius) / (total - 1);
		}
		
		// 最外环
		float maxRadius = mMaxRadius + step;
				
		// 初始化各个光环
		float currentRadius = mMinRadius;
		
		for (int i = 0; i < total; i++) {
			CircleHaloActor.HaloActorParams params = ACTOR_PARAMS_ARRAY[i];
			mActorArray[index++] = new CircleHaloActor(context, cx, cy, currentRadius + i * step,
					mMinRadius, maxRadius, true, params.interval);
		}
		
		// These zero-maximum radii last only until init calls setMaxRelativeImageHaloRadius, which
		// overwrites each bitmap halo's current and maximum radius.
		step = getImageHaloStep(0);
		
		for (int i = 0; i < IMAGE_HALO_ACTOR_COUNT; i++) {
			ImageHaloActor actor = new ImageHaloActor(context, cx, cy, currentRadius + i * step,
					mMinRadius, 0, true, 1, R.drawable.wifi_power_halo3);
			mActorArray[index++] = actor;
			mImageHaloActorArray[i] = actor;
		}
		
		// 初始切换动画
		switchImageHaloMode();
	}
	
	public void setMaxRelativeImageHaloRadius(float relativeRadius) {
		// Factor 1.2 with half width 360 gives an outer radius of 432.
		setImageHaloMaxRadius(mMaxRadius * relativeRadius);
	}

	private float getImageHaloStep(float maxRadius) {
		// With max 432 and min 60 the step is 124, so the bitmap halos start at 60, 184 and 308.
		// The last start is one step inside the maximum.
		return (maxRadius - mMinRadius) / (IMAGE_HALO_ACTOR_COUNT);
	}
	
	private void setImageHaloMaxRadius(float maxRadius) {
		float step = getImageHaloStep(maxRadius);

		// An exception, such as one from an unfilled array before init, is caught and ignored.
		try {
			for (int i = 0; i < IMAGE_HALO_ACTOR_COUNT; i++) {
				ImageHaloActor actor = mImageHaloActorArray[i];
				actor.setRadius(mMinRadius + i * step, maxRadius);
			}
		} catch (Exception e) {
			
		}
	}

	private int getMinRadius(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.halo_size);
	}
	
	public void switchImageHaloMode() {
		// Hides the stroked halos and shows the bitmap ones; init calls this, so the scene starts
		// in image mode.
		if (mActorArray != null) {
			for (Actor actor : mActorArray) {
				if (actor instanceof CircleHaloActor) {
					actor.setHide(true);
				}
				else if (actor instanceof ImageHaloActor) {
					actor.setHide(false);
				}
			}
		}
	}
	
	public void switchCircleHalosMode() {
		if (mActorArray != null) {
			for (Actor actor : mActorArray) {
				if (actor instanceof CircleHaloActor) {
					actor.setHide(false);
				}
				else if (actor instanceof ImageHaloActor) {
					actor.setHide(true);
				}
			}
		}
	}
	
	/**
	 * This scene does nothing on pause or start, and the halos keep their state.
	 */
	@Override
	protected void setPauseState() {
		
	}

	@Override
	protected void setStartState() {
		
	}
}
