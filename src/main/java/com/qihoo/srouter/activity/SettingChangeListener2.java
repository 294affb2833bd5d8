/*
 * Same behaviour as SettingChangeListener: every change event, accepted or not, makes WifiSetting
 * re-evaluate its confirm state.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.activity.view.ChangeListener;

class SettingChangeListener2 implements ChangeListener {
    private final WifiSetting setting;

    SettingChangeListener2(WifiSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onChanged(boolean accepted) {
        setting.updateConfirmState();
    }
}
