/*
 * Wheel item that scales and fades with distance from the wheel's center. createAnimation joins a
 * scale from the last applied scale to the new factor with an alpha fade that falls four times as
 * fast. Both parts have zero duration and fill after, so the new look shows at once and stays.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.qihoo.srouter.comp.wheelView.WheelItem;

/**
 * Wheel view item  populating the wheel list. 
 * 
 */
public class WheelItemView extends AbsWheelItemView implements WheelItem {
    
    /**
     * Alpha applied by the previous fade. It is the start of the next fade and is updated as soon
     * as each fade is built.
     */
    float currentAlpha = 1f;

    private Animation createAlphaAnimation(float alphaFactor) {
        // A factor of 0.9 gives 1 - 0.4 = 0.6. Any factor at or below 0.75 gives 0 after the
        // clamp.
        float toAlpha = 1f - 4 * (1f - alphaFactor);
        if (toAlpha < 0) {
            toAlpha = 0;
        }
        Animation anim = new AlphaAnimation(currentAlpha, toAlpha);
        currentAlpha = toAlpha;
        anim.setFillAfter(true);
        anim.setDuration(0);
        return anim;
    }
    
    /**
     * Scale view from the current scale to the given factor.
     * @param factor - factor value of scale.
     * @return the animation instance.
     */
    private Animation createScaleAnimation(float factor) {
        // Scales both axes equally, pivoting at 10% of the width and half of the height.
        Animation anim = new ScaleAnimation(scale, factor,
        									scale, factor,
                							Animation.RELATIVE_TO_SELF, 0.1f,
                							Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(0);
        return anim;
    }
    
    public WheelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelItemView(Context context) {
        super(context);
    }

    @Override
    public Animation createAnimation(float scaleFactorX, int lineCenterOffset) {
    	// The true argument makes the two child animations share this set's interpolator.
    	AnimationSet anim = new AnimationSet(true);
    	Animation a1 = createScaleAnimation(scaleFactorX);
    	anim.addAnimation(a1);
    	// Both animations use the same factor, so fading and shrinking stay in step.
    	Animation a2 = createAlphaAnimation(scaleFactorX);
    	anim.addAnimation(a2);
    	return anim;
    }

}
