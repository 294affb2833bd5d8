/*
 * Broadcast receiver that shows upgrade broadcasts on UpgradeActivity. Success sets the bar to 100
 * and shows the reboot text. Failure brings back the upgrade button. Progress updates the bar.
 */
package com.qihoo.srouter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.srouter.R;

class UpgradeReceiver extends BroadcastReceiver
{
    final UpgradeActivity activity;
    
    UpgradeReceiver(UpgradeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals("router_rom_upgrade_success")) {
            // 升级成功
            activity.progressBar.setProgress(100);
            activity.progressText.setText(R.string.sos_upgrade_progress_reboot);
        }
        else if (action.equals("router_rom_upgrade_fail")) {
            // 升级失败
            activity.showUpgradeButton();
        }
        else if (action.equals("router_rom_upgrade_progress")) {
            // 升级进度
            int progress = intent.getIntExtra("router_rom_upgrade_progress_key", -1);
            // The extra defaults to -1 when it is absent, so a missing value leaves the bar as it
            // is. Any value of 0 or more is applied unchanged.
            if (progress > -1) {
                activity.progressBar.setProgress(progress);
            }
        }
    }
}
