package com.qihoo.srouter.comp.ValueAnimator;

public interface TimeInterpolator {
    /**
     * Maps a value representing the elapsed fraction of an animation to a value that represents
     * the interpolated fraction.
     */
    public float getInterpolation(float input);
}
