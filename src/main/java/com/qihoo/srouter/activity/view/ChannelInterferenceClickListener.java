/*
 * A click on the interference button hides the interference panel, first clearing any running fade
 * animation, and starts a repair for the channel name the owner last computed.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class ChannelInterferenceClickListener implements View.OnClickListener {
    final ChannelInterferenceView owner;

    ChannelInterferenceClickListener(ChannelInterferenceView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.interferenceLayout.clearAnimation();
        this.owner.interferenceLayout.setVisibility(View.GONE);
        this.owner.repairView.startRepair(this.owner.channelName);
    }
}
