/*
 * Builds a halo scene that shows either four inward-animating circle rings or four inward image
 * halos, centred above the view's middle by halo_margin_bottom. init fills mActorArray with all
 * eight actors, rings first and then image halos, which mImageHaloActorArray also holds. It then
 * switches to image mode and sets the image halos' maximum to 1.3 times mMaxRadius.
 * switchImageHaloMode and switchCircleHalosMode only toggle visibility by actor type, and
 * setMaxRelativeImageHaloRadius spaces the image halos again on request.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.R;

public class WifiSwitcherScene extends ActorScene<Actor> {
	
	/**
	 * Each entry yields one ring, and its interval is passed straight to the CircleHaloActor
	 * constructor.
	 */
	private static final CircleHaloActor.HaloActorParams[] ACTOR_PARAMS_ARRAY = new CircleHaloActor.HaloActorParams[]{
			new CircleHaloActor.HaloActorParams(1),
			new CircleHaloActor.HaloActorParams(1),
			new CircleHaloActor.HaloActorParams(1),
			new CircleHaloActor.HaloActorParams(1),
	};
	private static final int IMAGE_HALO_ACTOR_COUNT = 4;
	/**
	 * That is 4 rings + 4 image halos = 8 slots.
	 */
	private static final int TOTAL_ACTOR_COUNT = ACTOR_PARAMS_ARRAY.length + IMAGE_HALO_ACTOR_COUNT;

	private ImageHaloActor[] mImageHaloActorArray; 

	/**
	 * SurfaceView宽度的一半
	 */
	private float halfSurfaceViewWidth;
	
	private float mMinRadius;
	private float mMaxRadius;
	
	/**
	 * mMinRadius is 0 at field initialization, so max begins at 100 and the handler adds 100 per
	 * message, every 10 seconds.
	 */
	float max = mMinRadius + 100;
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			max += 100;
			setImageHaloMaxRadius(max);
			h.sendEmptyMessageDelayed(0, 10 * 1000);
		};
	};
	
	public WifiSwitcherScene() {
		mActorArray = new Actor[TOTAL_ACTOR_COUNT];
		mImageHaloActorArray = new ImageHaloActor[IMAGE_HALO_ACTOR_COUNT];
	}
	
	@Override
	protected void setPauseState() {
	}

	@Override
	protected void setStartState() {
	}

	@Override
	public void init(Context context, int surfaceViewWidth, int surfaceViewHeight) {
		initActorArray(context, surfaceViewWidth, surfaceViewHeight);
		// This must follow initActorArray so that mMaxRadius and mMinRadius are set. With
		// mMaxRadius 540 the maximum becomes 702.
		setMaxRelativeImageHaloRadius(1.3f);
	}
	
	private void initActorArray(Context context, int surfaceViewWidth, int surfaceViewHeight) {
		halfSurfaceViewWidth = surfaceViewWidth / 2f;//这种算法surfaceViewWidth必须大于0
		float centerX = halfSurfaceViewWidth;
		float centerY = surfaceViewHeight / 2f - context.getResources().getDimensionPixelSize(R.dimen.halo_margin_bottom);
		
		//半径
		mMinRadius = getMinRadius(context);
		mMaxRadius = centerX;
		int index = 0;
		
		float step = 0;
		if(ACTOR_PARAMS_ARRAY.length - 1 > 0) { 
			// Four rings give a divisor of 3. With centerX 540 and min 60 the step is 160, so the
			// rings sit at 60, 220, 380 and 540.
			step = (centerX - mMinRadius) / (ACTOR_PARAMS_ARRAY.length - 1);//每个向外拓展的圈的步进值
		}
		
		//圆圈巡航器
		float currentRadius = mMinRadius;
		// The rings' upper bound lies one step past centerX, for example 700.
		float max = centerX + step;
		for (int i = 0; i < ACTOR_PARAMS_ARRAY.length; i++) {
			CircleHaloActor.HaloActorParams haloActorParams = ACTOR_PARAMS_ARRAY[i];
			mActorArray[index] = new CircleHaloActor(context, centerX, centerY, 
					currentRadius + step * i,
					mMinRadius, 
					max, 
					true, //true向内辐射 
					haloActorParams.interval);
			// Unlike the power scenes, these rings animate, moving inward between mMinRadius and
			// max.
			mActorArray[index].setIsNoAnimation(false);
			index++;
		}
		
		float maxImageHaloRadius = 0;
		//图片halo巡航器
		float imageHaloRadiusStep = getImageHaloStep(maxImageHaloRadius);//每个图片halo圈的步进值
		for (int i = 0; i < IMAGE_HALO_ACTOR_COUNT; i++) {
			ImageHaloActor imageHaloActor = new ImageHaloActor(context, centerX, centerY, 
					currentRadius + imageHaloRadiusStep * i, //第一项的起始值为mMinRadius
					mMinRadius, 
					maxImageHaloRadius, 
					true, //true向内辐射
					1,
					R.drawable.wifi_power_halo2
					);
			mActorArray[index] = imageHaloActor;
			mImageHaloActorArray[i] = imageHaloActor;
			index++;
		}
		
		// Rings start hidden and image halos visible, before init applies the 1.3 maximum.
		switchImageHaloMode();
	}
	
	/**
	 * 设置ImageHaloActor的最大半径
	 * @param relativeRadius 最大半径相对于mMaxRadius的倍数
	 */
	public void setMaxRelativeImageHaloRadius(float relativeRadius) {
		// The value scales mMaxRadius directly, so values above 1 push the halos past centerX: 1.3
		// · 540 = 702.
		setImageHaloMaxRadius(mMaxRadius * relativeRadius);
	}
	
	/**
	 * 每个图片halo圈的步进值
	 */
	private float getImageHaloStep(float maxImageHaloRadius) {
		//每个图片halo圈的步进值
		return (maxImageHaloRadius - mMinRadius) / IMAGE_HALO_ACTOR_COUNT;
	}
	
	private void setImageHaloMaxRadius(float maxImageHaloRadius) {
		//float减法和加法转float类型会引入误差，之前由于被忽略而没有体现出来，解决方式之一是计算步进值再加，而不是每一次都累加
		float imageHaloRadiusStep = getImageHaloStep(maxImageHaloRadius);
		try {
			//图片halo巡航器
			for (int i = 0; i < IMAGE_HALO_ACTOR_COUNT; i++) {
				ImageHaloActor imageHaloActor = mImageHaloActorArray[i];
				float nextRadius = mMinRadius + imageHaloRadiusStep * i;
				imageHaloActor.setRadius(nextRadius, maxImageHaloRadius);
			}
		} catch (Exception e) {
			 
		}
	}
	
	/**
	 * The minimum radius comes from a dimension resource in pixels, so it follows screen density.
	 */
	private int getMinRadius(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.halo_size);
	}
	
	/**
	 * 切换到图片halo模式
	 */
	public void switchImageHaloMode(){
		Actor[] actors = mActorArray;
		// Before init the slots are null and instanceof is false for null, so the loop skips them.
		for (Actor actor : actors) {
			if(actor instanceof CircleHaloActor) {
				actor.setHide(true);
			}else if(actor instanceof ImageHaloActor) {
				actor.setHide(false);
			}
		}
	}
	
	/**
	 * 切换到圆圈halo模式
	 */
	public void switchCircleHalosMode(){
		Actor[] actors = mActorArray;
		// Visibility is toggled only; radii and the actor array stay as they are, so switching
		// back restores the previous layout.
		for (Actor actor : actors) {
			if(actor instanceof CircleHaloActor) {
				actor.setHide(false);
			}else if(actor instanceof ImageHaloActor) {
				actor.setHide(true);
			}
		}
	}
	
}
