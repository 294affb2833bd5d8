/*
 * Runs 1 second after a successful optimize reply. It shows the finish tip with the repaired
 * channel name, then after 3 seconds posts RepairHideRunnable to start the restart countdown.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.R;

class RepairFinishRunnable implements Runnable {
    final RepairRequestCallback callback;

    RepairFinishRunnable(RepairRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.owner.tipsText.setText(this.callback.owner.activity.getString(R.string.channel_optimize_tips_finish, new Object[]{this.callback.owner.channelName}));
        this.callback.owner.tipsText.postDelayed(new RepairHideRunnable(this), 3000);
    }
}
