/*
 * Turns a seek bar drag in WifiPowerView into a power level request, snapping the release position
 * to the nearest level.
 */
package com.qihoo.srouter.activity.view;

import android.widget.SeekBar;

import com.qihoo.srouter.util.Logger;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final WifiPowerView owner;

    SeekBarListener(WifiPowerView owner) {
        this.owner = owner;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Records the starting position, so a release at the same spot sends nothing.
        owner.lastProgress = seekBar.getProgress();
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // 调整档位
        int nowProgress = seekBar.getProgress();
        Logger.debug("HealthWifiPowerView2", "onStopTrackingTouch, current progress = " + nowProgress);
        // Nothing is sent while powerInfo is null. For example, dragging from 0 to 30 snaps
        // through getTargetProgress to the value 50. The bar itself only moves to its stop when
        // updateModeUi runs after a successful change.
        if (nowProgress - owner.lastProgress != 0 && owner.powerInfo != null) {
            int targetProgress = owner.getTargetProgress(nowProgress);
            owner.setWifiPowerLevel(targetProgress);
        }
    }
}
