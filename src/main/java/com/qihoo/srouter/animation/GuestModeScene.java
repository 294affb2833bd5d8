/*
 * Builds a scene of four stroked halos and two bitmap halos, centered on a point derived from the
 * bottom button's margin and size. All six sit in mActorArray, and the bitmap halos are also kept
 * in mImageHaloActorArray so they can be resized together. init creates the actors, starts in
 * image mode with the stroked halos hidden, then sizes the bitmap halos to 0.7 of half the view
 * width. switchImageHaloMode and switchCircleHalosMode swap which group is visible.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.R;

public class GuestModeScene extends ActorScene<Actor> {
	private static final int IMAGE_HALO_ACTOR_COUNT = 2;
	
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
	 * Field initializers run before the constructor sets mMinRadius, so this starts at 100.
	 */
	float max = mMinRadius + 100.0f;
	
	// 每隔10秒将图片光环的最大半径增大100
	Handler h = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message grows the bitmap halos' outer radius by 100 and posts itself again
			// after 10 s. Once a first message is sent, the growth repeats on the thread that
			// created the Handler.
			max += 100.0f;
			setImageHaloMaxRadius(max);
			h.sendEmptyMessageDelayed(0, 10000);
		}
	};
	
	private ImageHaloActor[] mImageHaloActorArray;
	
	public GuestModeScene() {
		mActorArray = new Actor[TOTAL_ACTOR_COUNT];
		mImageHaloActorArray = new ImageHaloActor[IMAGE_HALO_ACTOR_COUNT];
	}
	 
	@Override
	public void init(Context context, int surfaceViewWidth, int surfaceViewHeight) {
		initActorArray(context, surfaceViewWidth, surfaceViewHeight);
		setMaxRelativeImageHaloRadius(0.7f);
	}
	
	private void initActorArray(Context context, int surfaceViewWidth, int surfaceViewHeight) {
		int index = 0;
		
		halfSurfaceViewWidth = surfaceViewWidth / 2.0f;
		float cx = halfSurfaceViewWidth;
		
		// 圆心的设置和xml对应，
		float cy = (float) surfaceViewHeight
				- context.getResources().getDimensionPixelSize(R.dimen.one_key_connect_btn_margin_bottom)
				- context.getResources().getDimensionPixelSize(R.dimen.onekeywifi_btn_size) / 2;
		
		// Actor
		mMinRadius = getMinRadius(context);
		mMaxRadius = halfSurfaceViewWidth;
		
		int total = ACTOR_PARAMS_ARRAY.length;
		
		// 各光环间的间隙
		float step = 0.0f;
		
		if (total - 1 > 0) {
			// Stroked halos are spread evenly from mMinRadius to half the width. With half width
			// 360 and minimum 60, the step is 300 / 3 = 100, so the rings start at 60, 160, 260
			// and 360 and reset after passing 460.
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
		
		// These starting radii and the zero maximum are overwritten when init next calls
		// setMaxRelativeImageHaloRadius, so that call must follow this method.
		step = getImageHaloStep(0);
		
		for (int i = 0; i < IMAGE_HALO_ACTOR_COUNT; i++) {
			ImageHaloActor actor = new ImageHaloActor(context, cx, cy, currentRadius + i * step,
					mMinRadius, 0, true, 1, R.drawable.wifi_power_halo);
			mActorArray[index++] = actor;
			mImageHaloActorArray[i] = actor;
		}
		
		// 初始切换动画
		switchImageHaloMode();
	}
	
	public void setMaxRelativeImageHaloRadius(float relativeRadius) {
		// With half width 360 and factor 0.7, the outer radius is 252.
		setImageHaloMaxRadius(mMaxRadius * relativeRadius);
	}

	private float getImageHaloStep(float maxRadius) {
		// Divides by the halo count, not count - 1, so the largest start stays one step inside the
		// maximum. With max 252 and min 60 the step is 96, giving starts of 60 and 156.
		return (maxRadius - mMinRadius) / (IMAGE_HALO_ACTOR_COUNT);
	}
	
	private void setImageHaloMaxRadius(float maxRadius) {
		float step = getImageHaloStep(maxRadius);

		// If this runs before initActorArray fills the array, the first access throws, the
		// exception is caught, and nothing changes.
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
		// Hides every stroked halo and shows every bitmap halo; init calls this, so the scene
		// starts in this mode.
		for (Actor actor : mActorArray) {
			if (actor instanceof CircleHaloActor) {
				actor.setHide(true);
			}
			else if (actor instanceof ImageHaloActor) {
				actor.setHide(false);
			}
		}
	}
	
	public void switchCircleHalosMode() {
		for (Actor actor : mActorArray) {
			if (actor instanceof CircleHaloActor) {
				actor.setHide(false);
			}
			else if (actor instanceof ImageHaloActor) {
				actor.setHide(true);
			}
		}
	}
	
	@Override
	protected void setPauseState() {
		
	}

	@Override
	protected void setStartState() {
		
	}
}
