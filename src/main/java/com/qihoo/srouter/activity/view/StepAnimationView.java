package com.qihoo.srouter.activity.view;

import android.app.Activity;

import com.qihoo.srouter.animation.Scene;
import com.qihoo.srouter.animation.WifiPowerScene;

public class StepAnimationView extends BackgroundSceneView {

    public StepAnimationView(Activity activity) {
        super(activity);
    }

    @Override
    protected Scene createScene() {
        return new WifiPowerScene();
    }
    
    /**
     * The cast only holds because createScene supplies a WifiPowerScene. Any other scene type
     * would fail here.
     */
    public void setStep(int step) {
        ((WifiPowerScene) scene).setStep(step);
    }

}
