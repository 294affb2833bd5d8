package com.qihoo.srouter.activity.view;

import android.widget.LinearLayout;

class TopMarginUpdater implements com.a.a.au {

    final SpeedTestPopup owner;

    TopMarginUpdater(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
    }

    @Override
    public void a(com.a.a.an animator) {
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)owner.dialViewLayout.getLayoutParams();
        // The cast needs an int-valued animator; any other type throws ClassCastException.
        layoutParam.topMargin = ((Integer)animator.m()).intValue();
        // Setting the params again requests layout; changing the margin alone would not.
        owner.dialViewLayout.setLayoutParams(layoutParam);
    }
}
