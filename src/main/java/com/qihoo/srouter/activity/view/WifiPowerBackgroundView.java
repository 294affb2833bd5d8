/*
 * Supplies a WifiPowerScene2 as the scene of this surface background, and lets callers pass a
 * maximum relative halo radius on to that scene.
 */
package com.qihoo.srouter.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.qihoo.srouter.animation.ActorScene;
import com.qihoo.srouter.animation.WifiPowerScene2;

@SuppressLint("ViewConstructor")
public class WifiPowerBackgroundView extends AbsSceneSurfaceBackgroundView {

    public WifiPowerBackgroundView(Activity activity) {
        super(activity);
    }

    @Override
    protected ActorScene<?> getScene() {
        return new WifiPowerScene2();
    }

    /**
     * Casts mScene to the scene type that getScene creates, then forwards the radius.
     */
    public void setMaxRelativeImageHaloRadius(float relativeRadius) {
        ((WifiPowerScene2) mScene).setMaxRelativeImageHaloRadius(relativeRadius);
    }
}
