/*
 * Background scene view whose scene is a HaloAnimation, with two calls that switch it between its
 * primary and secondary halo. The animation field is set only inside createScene. Until that has
 * run, both calls do nothing.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;

import com.qihoo.srouter.animation.HaloAnimation;
import com.qihoo.srouter.animation.Scene;

public class AnimatedView extends BackgroundSceneView {
    private HaloAnimation animation;

    public AnimatedView(Activity activity) {
        super(activity);
    }

    @Override
    protected Scene createScene() {
        this.animation = new HaloAnimation();
        return this.animation;
    }

    public void startAnimation2() {
        if (this.animation != null) {
            this.animation.showPrimaryHalo();
        }
    }

    public void stopAnimation2() {
        if (this.animation != null) {
            this.animation.showSecondaryHalo();
        }
    }
}
