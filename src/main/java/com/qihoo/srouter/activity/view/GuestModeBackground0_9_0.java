/*
 * Supplies a GuestModeScene0_9_0 as the scene for the surface background base class; both
 * constructors pass their arguments straight up.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.srouter.animation.GuestModeScene0_9_0;
import com.qihoo.srouter.animation.ActorScene;

public class GuestModeBackground0_9_0 extends AbsSceneSurfaceBackgroundView {
    private GuestModeScene0_9_0 mGuestModeScene;

    public GuestModeBackground0_9_0(Activity activity) {
        super(activity);
    }

    public GuestModeBackground0_9_0(Activity activity, View view) {
        super(activity, view);
    }

    @Override
    protected ActorScene<?> getScene(){
        mGuestModeScene = new GuestModeScene0_9_0();
        return mGuestModeScene;
    }

    public void switchImageHaloMode() {
    }

    public void switchCircleHalosMode() {
    }
}
