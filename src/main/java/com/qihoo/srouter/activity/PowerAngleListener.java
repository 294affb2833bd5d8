/*
 * Reacts to a power level selection on WifiPowerActivity2 and always cancels any pending power
 * task first. An animated change re-applies the angle when the level index is unchanged, and
 * otherwise requests a power change to the target progress. A non-animated change only updates the
 * tick image and mode text from POWER_LEVELS.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.comp.OnCheckedChangeListener;
import com.qihoo.srouter.util.Logger;

class PowerAngleListener implements OnCheckedChangeListener {
    private final WifiPowerActivity2 activity;

    PowerAngleListener(WifiPowerActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(int checkedId, boolean animate) {
        activity.cancelPowerTask();
        if (animate) {
            // Animated changes do nothing until a label has been fetched.
            if (activity.labelCount != null) {
                int levelIndex = activity.findLevelIndex(checkedId);
                if (activity.currentIndex == levelIndex) {
                    activity.setAdjustAngle(levelIndex);
                } else {
                    activity.changePower(activity.labelCount.getLabel(), activity.getTargetProgress(checkedId));
                }
            }
        } else {
            // An out-of-range index into POWER_LEVELS is logged rather than thrown.
            try {
                int levelIndex = activity.findLevelIndex(checkedId);
                activity.setTickResource(WifiPowerActivity2.POWER_LEVELS[levelIndex][4]);
                activity.setModeTextRes(WifiPowerActivity2.POWER_LEVELS[levelIndex][5]);
            } catch (Exception e) {
                Logger.error("WifiPowerActivity", "onAngleChanged Exception", e);
            }
        }

    }
}
