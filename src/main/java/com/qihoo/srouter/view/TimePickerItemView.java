/*
 * Wheel item that shrinks only vertically. It sets the zero-scale offset to 0.7 of the parent
 * height. For each update it builds a zero-duration vertical scale from the last applied scale to
 * the new factor, pivoting at its vertical center.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.qihoo.srouter.R;

/**
 * Wheel view item  populating the wheel list. 
 * 
 */
public class TimePickerItemView extends AbsWheelItemView {
    
    @SuppressWarnings("unused")
	private int normalTextColor = R.color.wifi_switcher_time_text_color_normal;
	
	@Override
    protected float getAnimationMaxOffsetScale() {
        // A parent 400 high gives maxOffset 280, so an offset of 140 scales the item to 0.5.
        return 0.7f;
    }
	
    // Scales vertically only, keeping the horizontal scale at 1
    private Animation buildScaleAnimation(float toScale, int lineCenterOffset) {
        // Starts from the inherited scale field, so each update continues from the previous one
        // instead of restarting at 1.
        Animation anim = new ScaleAnimation(1f, 1f,
        								    scale, toScale,
                                            Animation.RELATIVE_TO_SELF, 0.0f,
                                            Animation.RELATIVE_TO_SELF, 0.5f);
        // Zero duration plus fill-after makes the new height apply at once and persist after the
        // animation ends.
        anim.setFillAfter(true);
        anim.setDuration(0);
        return anim;
    }

    public TimePickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimePickerItemView(Context context) {
        super(context);
    }

    @Override
    public Animation createAnimation(float scaleFactorX, int lineCenterOffset) {
        return buildScaleAnimation(scaleFactorX, lineCenterOffset);
    }
}
