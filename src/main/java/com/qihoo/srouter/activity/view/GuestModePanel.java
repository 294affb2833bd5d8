package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.srouter.animation.HaloScene;
import com.qihoo.srouter.animation.Scene;

public class GuestModePanel extends BackgroundSceneView {
    private HaloScene animator;

    public GuestModePanel(Activity activity, View root) {
        super(activity, root);
    }

    @Override
    protected Scene createScene() {
        // The scene is kept in a field as well as returned to the base class.
        animator = new HaloScene();
        return animator;
    }

    /**
     * Shown while the guest network is off: the bitmap halos; hidden while it is on: the rings.
     */
    public void showPanel() {
        animator.updateVisibility();
    }

    public void hidePanel() {
        animator.switchCircleHalosMode();
    }
}
