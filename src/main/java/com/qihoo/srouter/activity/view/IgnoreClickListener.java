/*
 * Click handler bound to a DiagnosisView whose onClick has an empty body, so taps on its view
 * change nothing.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class IgnoreClickListener implements View.OnClickListener {
    IgnoreClickListener(DiagnosisView diagnosisView) {
        this.owner = diagnosisView;
    }
    final DiagnosisView owner;

    @Override
    public void onClick(View v) {
    }
}
