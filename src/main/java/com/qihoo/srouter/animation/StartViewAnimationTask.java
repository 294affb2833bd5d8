/*
 * The same deferred start for SceneView, run from init after the first layout.
 */
package com.qihoo.srouter.animation;

class StartViewAnimationTask implements Runnable {
    final SceneView view;
    
    StartViewAnimationTask(SceneView view) {
        this.view = view;
    }
    
    @Override
    public void run() {
        view.startAnimation();
    }
}
