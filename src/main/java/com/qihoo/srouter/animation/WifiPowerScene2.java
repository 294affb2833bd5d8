/*
 * Lays out a halo scene with one circle ring and three inward image halos, centred above the
 * view's middle by the halo_margin_bottom dimension. init fills mActorArray with the ring first
 * and then the image halos, which mImageHaloActorArray also holds. setMaxRelativeImageHaloRadius
 * maps a fraction to a radius between mMinRadius and mMaxRadius. setImageHaloMaxRadius then spaces
 * the image halos up to that radius and moves the ring to it, so the ring marks the halos' outer
 * edge.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.R;

public class WifiPowerScene2 extends ActorScene<Actor> {
	
	private static final int CIRCLE_HALO_ACTOR_COUNT = 1;
	private static final int IMAGE_HALO_ACTOR_COUNT = 3;
	
	//补间动画
	private static final StraightLineActor.StraightLineActorParams[] STRAIGHT_LINE_ACTOR_PARAMS = {
	};
	
	private static final int TOTAL_ACTOR_COUNT = CIRCLE_HALO_ACTOR_COUNT + IMAGE_HALO_ACTOR_COUNT + STRAIGHT_LINE_ACTOR_PARAMS.length; 

	private CircleHaloActor mCircleHaloActor;
	
	private ImageHaloActor[] mImageHaloActorArray; 

	/**
	 * SurfaceView宽度的一半
	 */
	private float halfSurfaceViewWidth;
	
	private float mMinRadius;
	private float mMaxRadius;
	
	/**
	 * mMinRadius is still 0 when this runs, so max starts at 100. The handler raises it by 100
	 * every 10 seconds once a message is sent.
	 */
	float max = mMinRadius + 100;
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			max += 100;
			setImageHaloMaxRadius(max);
			h.sendEmptyMessageDelayed(0, 10 * 1000);
		};
	};
	
	public WifiPowerScene2() {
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
	}
	
	private void initActorArray(Context context, int surfaceViewWidth, int surfaceViewHeight) {
		halfSurfaceViewWidth = surfaceViewWidth / 2f;//这种算法surfaceViewWidth必须大于0 
		float centerX = halfSurfaceViewWidth;
		// The centre is lifted by the margin dimension. With height 1400 and a margin of 100,
		// centerY is 600.
		float centerY = surfaceViewHeight / 2f - context.getResources().getDimensionPixelSize(R.dimen.halo_margin_bottom);
		
		//半径
		mMinRadius = getMinRadius(context);
		// The smaller half-dimension keeps the largest radius inside the view: with width 1080 and
		// centerY 600 it is 540.
		mMaxRadius = Math.min(centerX, centerY);
		int index = 0;
		
		float step = 0;
		// With a single ring the divisor would be 0, so step stays 0 and max below equals
		// mMaxRadius.
		if(CIRCLE_HALO_ACTOR_COUNT - 1 > 0) { 
			step = (halfSurfaceViewWidth - mMinRadius) / (CIRCLE_HALO_ACTOR_COUNT - 1);//每个向外拓展的圈的步进值
		}
		
		float max = mMaxRadius + step;
		//圆圈巡航器
		float currentRadius = mMinRadius;
		for (int i = 0; i < CIRCLE_HALO_ACTOR_COUNT; i++) {
			// The ring's starting radius is max itself, not mMinRadius.
			mCircleHaloActor = new CircleHaloActor(context, centerX, centerY, 
					max,
					mMinRadius, 
					max,
					false, //true向内辐射 
					1);
			mActorArray[index] = mCircleHaloActor;
			mActorArray[index].setIsNoAnimation(true);
			index++;
		}
		
		// With a maximum of 0 the image-halo step is (0 − mMinRadius) / 3, so the halos start at
		// or below mMinRadius until setMaxRelativeImageHaloRadius runs.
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
		
		//补间动画
		for (int i = 0; i < STRAIGHT_LINE_ACTOR_PARAMS.length; i++) {
			StraightLineActor.StraightLineActorParams straightLineActorParams = STRAIGHT_LINE_ACTOR_PARAMS[i];
			straightLineActorParams.init(context, centerX, centerY, mMaxRadius);
			mActorArray[index] = new StraightLineActor(context, straightLineActorParams, 1);
			index++;
		}
	}
	
	/**
	 * 设置ImageHaloActor的最大半径
	 * @param relativeRadius 当前半径相对于全部半径的占比
	 */
	public void setMaxRelativeImageHaloRadius(float relativeRadius) {
		// With min 60, max 540 and fraction 0.25 the radius is 60 + 480 · 0.25 = 180.
		float maxImageHaloRadius = mMinRadius + (mMaxRadius - mMinRadius) * relativeRadius;
		setImageHaloMaxRadius(maxImageHaloRadius);
	}
	
	/**
	 * 每个图片halo圈的步进值
	 */
	private float getImageHaloStep(float maxImageHaloRadius) {
		//每个图片halo圈的步进值
		return (maxImageHaloRadius - mMinRadius) / IMAGE_HALO_ACTOR_COUNT;
	}
	
	private void setImageHaloMaxRadius(float maxImageHaloRadius) {
		//float减法和加法转float会引入误差，之前由于被忽略而没有体现出来，解决方式之一是计算步进值再加，而不是累加
		float imageHaloRadiusStep = getImageHaloStep(maxImageHaloRadius);
		try {
			//圆圈巡航器
			mCircleHaloActor.setCurrentRadius(maxImageHaloRadius);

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
	 * This reads a different dimension resource from the other power scene, so the two scenes size
	 * their inner halo separately.
	 */
	private int getMinRadius(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.wifi_power_halo_size);
	}
	
}
