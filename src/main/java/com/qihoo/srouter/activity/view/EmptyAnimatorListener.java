package com.qihoo.srouter.activity.view;

/**
 * All four callbacks are empty, so attaching it changes nothing.
 */
class EmptyAnimatorListener implements com.a.a.b {

    final SpeedTestPopup owner;

    EmptyAnimatorListener(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
    }

    @Override
    public void c(com.a.a.a_2 paramAnimator) {
    }

    @Override
    public void b(com.a.a.a_2 paramAnimator) {
    }

    @Override
    public void d(com.a.a.a_2 paramAnimator) {
    }

    @Override
    public void a(com.a.a.a_2 paramAnimator) {
    }
}
