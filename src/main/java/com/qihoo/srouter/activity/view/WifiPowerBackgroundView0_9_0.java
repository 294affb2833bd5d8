/*
 * Supplies a WifiPowerScene0_9_0 as the scene of this surface background. It offers two ways to
 * set the scene's maximum halo size, a relative float radius or an integer level, and passes each
 * straight to the scene.
 */
package com.qihoo.srouter.activity.view;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.qihoo.srouter.animation.ActorScene;
import com.qihoo.srouter.animation.WifiPowerScene0_9_0;

@SuppressLint("ViewConstructor")
public class WifiPowerBackgroundView0_9_0 extends AbsSceneSurfaceBackgroundView {

    public WifiPowerBackgroundView0_9_0(Activity activity) {
        super(activity);
    }

    @Override
    protected ActorScene<?> getScene() {
        return new WifiPowerScene0_9_0();
    }

    public void setMaxRelativeImageHaloRadius(float relativeRadius) {
        ((WifiPowerScene0_9_0) mScene).setMaxRelativeImageHaloRadius(relativeRadius);
    }

    /**
     * Like the radius setter, this casts mScene to the scene type that getScene creates.
     */
    public void setMaxRelativeImageHaloRadiusLevel(int level) {
        ((WifiPowerScene0_9_0) mScene).setMaxRelativeImageHaloRadiusLevel(level);
    }
}
