/*
 * Forwards every change event to WifiSetting.updateConfirmState and ignores the accepted flag, so
 * the confirm state is always re-evaluated.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.activity.view.ChangeListener;

class SettingChangeListener implements ChangeListener {
    private final WifiSetting setting;

    SettingChangeListener(WifiSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onChanged(boolean accepted) {
        setting.updateConfirmState();
    }
}
