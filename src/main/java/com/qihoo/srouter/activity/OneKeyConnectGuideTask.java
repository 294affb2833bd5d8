/*
 * Runnable that shows the visitor Wi-Fi guide, anchored to the decor view's window token. It
 * stores the guide in countDownTimer so a later touch can dismiss it. It then saves a flag
 * recording that the guide was shown.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.guide.VisitorWifiGuide;

class OneKeyConnectGuideTask implements Runnable {
    final OneKeyConnectWifiActivity activity;

    OneKeyConnectGuideTask(OneKeyConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countDownTimer = new VisitorWifiGuide(activity.getWindow().getDecorView().getWindowToken(), activity);
        activity.countDownTimer.showBriefly();
        RouterPrefs.saveFlagBoolean(activity, "user_guide_visitor_wifi", true);
    }
}
