package com.qihoo.srouter.activity.view;

class DialAngleEndListener implements com.a.a.b {

    final DialAngleAnimator dialAngle;
    final SpeedTestPopup owner;

    boolean m_cancelled;

    DialAngleEndListener(DialAngleAnimator dialAngleAnimator, SpeedTestPopup speedTestPopup) {
        dialAngle = dialAngleAnimator;
        owner = speedTestPopup;
        m_cancelled = false;
    }

    @Override
    public void c(com.a.a.a_2 paramAnimator) {
        m_cancelled = true;
    }

    @Override
    public void b(com.a.a.a_2 paramAnimator) {
        // Once cancelled, every later end also skips the task, because the flag stays set.
        if (!m_cancelled) {
            if (dialAngle.task != null) {
                dialAngle.task.runTask();
            }
        }
    }

    @Override
    public void d(com.a.a.a_2 paramAnimator) {
    }

    @Override
    public void a(com.a.a.a_2 paramAnimator) {
        // The dial is put back to startAngle whenever a() runs.
        dialAngle.dialView.setAngel(dialAngle.startAngle);
    }
}
