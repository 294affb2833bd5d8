/*
 * Deferred start request: running it calls startAnimation on the view again once the surface
 * exists.
 */
package com.qihoo.srouter.animation;

class StartSurfaceAnimationTask implements Runnable {
    final SceneSurfaceView view;
    
    StartSurfaceAnimationTask(SceneSurfaceView view) {
        this.view = view;
    }
    
    @Override
    public void run() {
        view.startAnimation();
    }
}
