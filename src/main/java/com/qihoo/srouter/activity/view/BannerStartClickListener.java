/*
 * Handles the idle banner's start button: in experience mode it only shows a toast, otherwise it
 * switches the banner to diagnosing with progress reset and asks the controller to start a
 * diagnosis.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.ToastHelper;

class BannerStartClickListener implements View.OnClickListener {
    final BannerDiagnosisView owner;

    BannerStartClickListener(BannerDiagnosisView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View v) {
        // The early return leaves both the layout and the controller untouched in experience mode.
        if (RouterPrefs.loadFlagBoolean(this.owner.activity, "is_experience_mode")) {
            ToastHelper.showBottomToast(this.owner.activity, R.string.experience_mode_tip);
            return;
        }
        this.owner.showDiagnosing(true);
        this.owner.diagnosisManager.startDiagnosis(new RouterEventListener(this));
    }
}
