package com.qihoo.srouter.activity.view;

import com.a.a.an;
import com.a.a.au;

class ProgressUpdateListener3 implements au {
    final WifiPowerView owner;

    ProgressUpdateListener3(WifiPowerView owner) {
        this.owner = owner;
    }

    /**
     * Runs on each animation update. The value is cast to Integer, so the animator must be given
     * ints.
     */
    public void a(an animator) {
        final int progress = (Integer) animator.m();
        owner.healthProgress.setProgress(progress);
    }
}
