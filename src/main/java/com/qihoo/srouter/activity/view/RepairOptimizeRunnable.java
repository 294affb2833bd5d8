/*
 * Runs once the drop animation ends. It swaps the drop points for the rotating icon, shows the
 * in-progress tip with the channel name, and sends the optimize request through checkRepairResult.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.R;

class RepairOptimizeRunnable implements Runnable {
    final ChannelRepairView.RepairStartListener start;

    RepairOptimizeRunnable(ChannelRepairView.RepairStartListener start) {
        this.start = start;
    }

    @Override
    public void run() {
        this.start.owner.startRotateAnimation();
        this.start.owner.animationView.hideAll();
        this.start.owner.tipsText.setText(this.start.owner.activity.getString(R.string.channel_optimize_tips_doing, new Object[]{this.start.channel}));
        this.start.owner.checkRepairResult();
    }
}
