package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.srouter.animation.ActorScene;
import com.qihoo.srouter.animation.WifiSwitcherScene;

/**
 * Supplies a WifiSwitcherScene as the scene of the base surface background view and exposes two
 * mode switches that are passed on to it. The field is set only inside getScene, so both switches
 * do nothing until the base class has asked for the scene.
 */
public class OneKeyConnectBackgroundView extends AbsSceneSurfaceBackgroundView {
    
    private WifiSwitcherScene mWifiSwitcherScene ;
    
    public OneKeyConnectBackgroundView(Activity activity) {
        super(activity);
    }
    
    public OneKeyConnectBackgroundView(Activity activity, View rootView) {
        super(activity, rootView);
    }
    
    @Override
    protected ActorScene<?> getScene() {
        // Each call creates a new scene and replaces the field, so the mode switches reach the
        // most recently returned scene.
        mWifiSwitcherScene = new WifiSwitcherScene();
        return mWifiSwitcherScene;
    }
    
    public void switchImageHaloMode() {
        if(null != mWifiSwitcherScene){
            mWifiSwitcherScene.switchImageHaloMode();
        }
    }
    public void switchCircleHalosMode() {
        if(null != mWifiSwitcherScene){
        mWifiSwitcherScene.switchCircleHalosMode();
        }
    }
}
