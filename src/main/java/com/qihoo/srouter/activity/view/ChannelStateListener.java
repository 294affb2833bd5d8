/*
 * Handles the end of a channel repair. It hides the repair, exception and offline panels and shows
 * the channel layout with fresh levels. It then decides whether router polling continues and shows
 * each band's count. Five seconds later it redraws the router view through
 * notifyNewRouterInfo(true).
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

class ChannelStateListener implements ChannelRepairListener {

    final MyRouterView view;

    ChannelStateListener(MyRouterView view) {
        this.view = view;
    }

    @Override
    public void onResult(int ssid24count, int ssid5count) {
        view.repairState.hide();
        view.detailPanel.hide();
        view.statePanel.hide();
        view.showChannelStateLayout();
        view.refreshChannelSpeeds();
        RouterInfo ri = OnlineManager.getCurrentRouterInfo(view.activity);
        if (ri != null) {
            // A congested level on either band, whatever that band's WiFi status, keeps polling
            // on. When both are clear, polling pauses and the repair phase returns to 0 so a new
            // repair can start.
            if (ChannelInterferenceView.isChannelCongested(ri.getRetryCount()) || ChannelInterferenceView.isChannelCongested(ri.getErrorCode()))
                view.resumeRouterNotify();
            else {
                view.pauseRouterNotify();
                view.repairPhase = 0;
            }
        }

        // A count is shown in place of the power label only when it is positive and its band is on
        // (status 1).
        if (ssid24count > 0 && ri != null && ri.getWifiStatus() == 1) {
            view.channel24GView.hideWifiPower();
            view.channel24GView.showResult(String.valueOf(ssid24count));
        }

        if (ssid5count > 0 && ri != null && ri.getWifiStatus5g() == 1) {
            view.channel5GView.hideWifiPower();
            view.channel5GView.showResult(String.valueOf(ssid5count));
        }

        view.rootView.postDelayed(new RefreshDelayRunnable(this), 5000);
    }
}
