/*
 * Eases an animation fraction slowly at both ends and fastest in the middle with a half cosine
 * wave: input 0 gives cos(π)/2+0.5 = 0, 0.5 gives 0.5, and 1 gives cos(2π)/2+0.5 = 1.
 */
package com.qihoo.srouter.comp.ValueAnimator;

import android.content.Context;
import android.util.AttributeSet;

public class AccelerateDecelerateInterpolator implements Interpolator {
    public AccelerateDecelerateInterpolator() {
    }

    public AccelerateDecelerateInterpolator(Context context, AttributeSet attrs) {
    }

    public float getInterpolation(float input) {
        return (float)(Math.cos((double)(input + 1.0F) * 3.141592653589793D) / 2.0D) + 0.5F;
    }
}
