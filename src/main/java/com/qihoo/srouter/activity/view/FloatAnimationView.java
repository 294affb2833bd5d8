package com.qihoo.srouter.activity.view;

import android.app.Activity;

import com.qihoo.srouter.animation.Scene;
import com.qihoo.srouter.animation.WifiPowerAnimation;

public class FloatAnimationView extends BackgroundSceneView {

    public FloatAnimationView(Activity activity) {
        super(activity);
    }

    @Override
    protected Scene createScene() {
        return new WifiPowerAnimation();
    }

    /**
     * The cast only holds because createScene supplies a WifiPowerAnimation. Any other scene type
     * would fail here.
     */
    public void setProgress(float f) {
        ((WifiPowerAnimation)scene).setProgress(f);
    }

    /**
     * Speed mode: when fast, the halos move two steps a frame instead of one.
     */
    public void setFast(boolean fast) {
        ((WifiPowerAnimation)scene).setFast(fast);
    }
}
