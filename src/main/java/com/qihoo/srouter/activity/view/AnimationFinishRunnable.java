/*
 * Marks the router view's detection animation finished and redraws the view from current router
 * data.
 */
package com.qihoo.srouter.activity.view;

class AnimationFinishRunnable implements Runnable {

    final MyRouterView view;

    AnimationFinishRunnable(MyRouterView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.animationFinished = true;
        view.refreshRouterInfo();
    }
}
