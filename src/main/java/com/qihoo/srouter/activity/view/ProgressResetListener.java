package com.qihoo.srouter.activity.view;

/**
 * On an uncancelled end, empties the circle and drops the result listener.
 */
class ProgressResetListener implements com.a.a.b {
    boolean m_cancelled;

    final SpeedTestPopup owner;

    ProgressResetListener(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
        m_cancelled = false;
    }

    @Override
    public void c(com.a.a.a_2 paramAnimator) {
        // A set flag makes b() skip the reset; nothing clears it.
        m_cancelled = true;
    }

    @Override
    public void b(com.a.a.a_2 paramAnimator) {
        if (!m_cancelled) {
            owner.progressCircle.setProgress(0);
            owner.setResultListener(null);
        }
    }

    @Override
    public void d(com.a.a.a_2 paramAnimator) {
    }

    @Override
    public void a(com.a.a.a_2 paramAnimator) {
    }
}
