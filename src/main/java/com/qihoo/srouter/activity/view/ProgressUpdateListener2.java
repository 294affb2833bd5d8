package com.qihoo.srouter.activity.view;

import com.a.a.an;
import com.a.a.au;

class ProgressUpdateListener2 implements au {
    final HealthWifiPowerView owner;

    ProgressUpdateListener2(HealthWifiPowerView owner) {
        this.owner = owner;
    }

    @Override
    public void a(an animation) {
        // The cast requires the animated value to be an Integer. It is written straight into the
        // progress bar, whose max is 1000.
        Integer newValue = (Integer) animation.m();
        owner.progressBar.setProgress(newValue);
    }
}
