/*
 * Builds a concentric halo animation for a SurfaceView: four static circle rings plus three image
 * halos that radiate inward, all centred on the view. init must run first. It fills mActorArray
 * with the rings in slots 0–3 and the image halos after them, keeps the halos again in
 * mImageHaloActorArray, and sets isInited. After that, setMaxRelativeImageHaloRadiusLevel and
 * setMaxRelativeImageHaloRadius turn a level or a fraction into a pixel radius for
 * setImageHaloMaxRadius, which spaces the image halos evenly from mMinRadius up to that maximum. A
 * level set before init is stored and applied at the end of initActorArray.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.WifiPowerActivity0_9_0;
import com.qihoo.srouter.util.AppUtils;

public class WifiPowerScene0_9_0 extends ActorScene<Actor> {
	
	/**
	 * The rings fill the first slots of mActorArray, and setMaxRelativeImageHaloRadiusLevel casts
	 * any slot below this count to CircleHaloActor.
	 */
	private static final int CIRCLE_HALO_ACTOR_COUNT = 4;
	private static final int IMAGE_HALO_ACTOR_COUNT = 3;
	
	//补间动画
	private static final StraightLineActor.StraightLineActorParams[] STRAIGHT_LINE_ACTOR_PARAMS = {
	};
	
	/**
	 * The straight-line table is empty, so this is 4 + 3 = 7 slots.
	 */
	private static final int TOTAL_ACTOR_COUNT = CIRCLE_HALO_ACTOR_COUNT + IMAGE_HALO_ACTOR_COUNT + STRAIGHT_LINE_ACTOR_PARAMS.length;
	
	private CircleHaloActor mCircleHaloActor;
	
	private ImageHaloActor[] mImageHaloActorArray; 

	/**
	 * SurfaceView宽度的一半
	 */
	private float halfSurfaceViewWidth;
	
	private float mMinRadius;
	private float mMaxRadius;
	
	//设为-1是为了区分成员变量默认值为0的情况
	private int maxRelativeImageHaloRadiusLevel = -1;
	
	/**
	 * Field initializers run before init, so mMinRadius is still 0 here and max starts at 100.
	 * Each handler message adds 100, applies the new value as the image-halo maximum and schedules
	 * itself again 10 seconds later.
	 */
	float max = mMinRadius + 100;
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			max += 100;
			setImageHaloMaxRadius(max);
			h.sendEmptyMessageDelayed(0, 10 * 1000);
		};
	};
	public WifiPowerScene0_9_0() {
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
		float centerY = surfaceViewHeight / 2f;
		
		//半径
		mMinRadius = getMinRadius(context);
		mMaxRadius = centerX;
		int index = 0;
		
		float step = 0;
		if(IMAGE_HALO_ACTOR_COUNT > 0) { 
			// For example, with width 1080, height 1200 and mMinRadius 60: centerX is 540, centerY
			// is 600, and step is (600 − 60) / 3 = 180.
			step = (Math.max(centerX, centerY) - mMinRadius) / IMAGE_HALO_ACTOR_COUNT;//每个向外拓展的圈的步进值
		}
		
		// With those numbers the rings' shared upper bound is 540 + 180 = 720.
		float max = mMaxRadius + step;
		//圆圈巡航器
		float currentRadius = mMinRadius;
		// The rings start at radii mMinRadius + step·i, which gives 60, 240, 420 and 600 in the
		// example.
		for (int i = 0; i < CIRCLE_HALO_ACTOR_COUNT; i++) {
			mCircleHaloActor = new CircleHaloActor(context, centerX, centerY, 
					currentRadius + step * i,
					mMinRadius, 
					max, 
					false, //true向内辐射 
					1);
			mCircleHaloActor.setCircleColor(Color.parseColor("#41c272"));
			mCircleHaloActor.setCircleWidth(AppUtils.dpToPx(context, 0.5f));
			mActorArray[index] = mCircleHaloActor;
			mActorArray[index].setIsNoAnimation(true);
			mCircleHaloActor = null;//仅用来装下actor
			index++;
		}
		
		// With a maximum of 0 the step comes out negative: (0 − 60) / 3 = −20, so the halos start
		// at radii 60, 40 and 20 until a real maximum is set.
		float maxImageHaloRadius = 0;
		//图片halo巡航器
		float imageHaloRadiusStep = getImageHaloStep(maxImageHaloRadius);//每个图片halo圈的步进值
		for (int i = 0; i < IMAGE_HALO_ACTOR_COUNT; i++) {
			ImageHaloActor imageHaloActor = new ImageHaloActor(context, centerX, centerY, 
					currentRadius + imageHaloRadiusStep * i, //第一项的起始值为mMinRadius，不能与圆圈巡航器的第一项的重叠
					mMinRadius, 
					maxImageHaloRadius, 
					true, //true向内辐射
					1,
					R.drawable.wifi_power_halo3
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
		
		// The flag is set before the replay below, so that call takes the applying branch instead
		// of storing the level again.
		isInited = true;
		
		//initActorArray执行结束的时候，如果设置过已知的maxRelativeImageHaloRadiusLevel，则立刻触发更新
		if(maxRelativeImageHaloRadiusLevel != -1) {
			setMaxRelativeImageHaloRadiusLevel(maxRelativeImageHaloRadiusLevel);
			maxRelativeImageHaloRadiusLevel = -1;//重置临时变量的值
		}
	}
	
	/**
	 * 设置ImageHaloActor的最大半径
	 * @param relativeRadius 当前半径相对于全部半径的占比
	 */
	public void setMaxRelativeImageHaloRadius(float relativeRadius) {
		// This interpolates linearly between the two radii, so with min 60, max 540 and 0.5 the
		// result is 60 + 480 · 0.5 = 300.
		float maxImageHaloRadius = mMinRadius + (mMaxRadius - mMinRadius) * relativeRadius;
		setImageHaloMaxRadius(maxImageHaloRadius);
	}
	
	private boolean isInited;//初始化之后有了这个标记表明就可以动态设置了，否则对它修改等于修改一个默认值0
	
	/**
	 * Levels 0..2 take the radius of circle ring level + 1. Higher levels look up a fraction in
	 * POWER_SCALES. Before init the level is kept and applied at the end of initActorArray;
	 * -1 cannot be kept because it marks "none".
	 */
	public void setMaxRelativeImageHaloRadiusLevel(int relativeImageHaloRadiusLevel) {
		if(isInited) {
			float relativeRadius;
			// Level 0 reads ring 1 and level 2 reads ring 3. Level 3 gives index 4, which is not
			// below 4, so it falls to the POWER_SCALES branch.
			int index = relativeImageHaloRadiusLevel+1;
			if(index < CIRCLE_HALO_ACTOR_COUNT) {
				if (mActorArray != null) {
					// The ring's current radius is used as an absolute pixel maximum, not as a
					// fraction.
					relativeRadius = ((CircleHaloActor)(mActorArray[index])).mCurrentRadius;
					setImageHaloMaxRadius(relativeRadius);
				}
			} else {
				relativeRadius = WifiPowerActivity0_9_0.POWER_SCALES[relativeImageHaloRadiusLevel];
				setMaxRelativeImageHaloRadius(relativeRadius);
			}
		} else {
			// The level is kept here only until initActorArray applies it and resets it to −1.
			maxRelativeImageHaloRadiusLevel  = relativeImageHaloRadiusLevel;
		}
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
			//圆圈巡航器
			if(mCircleHaloActor != null) {
				mCircleHaloActor.setCurrentRadius(maxImageHaloRadius);
			}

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
	 * The minimum radius is the pixel size of a dimension resource, so it follows screen density.
	 */
	private int getMinRadius(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.wifi_power0_9_0_halo_size);
	}
	
}
