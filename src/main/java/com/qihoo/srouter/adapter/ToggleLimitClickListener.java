/*
 * Reads the toggle image's current drawable level and passes the opposite state to
 * updateSpeedLimitSwitch with the image, target view and speed input; for example, level 1 gives 1
 * - 1 = 0.
 */
package com.qihoo.srouter.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

class ToggleLimitClickListener implements View.OnClickListener {
    final DevicesAdapter adapter;
    final ImageView levelImage;
    final View targetView;
    final EditText speedInput;

    ToggleLimitClickListener(final DevicesAdapter a, final ImageView l, final View t, final EditText s) {
        adapter = a;
        levelImage = l;
        targetView = t;
        speedInput = s;
    }

    @Override
    public void onClick(View v) {
        final int level = levelImage.getDrawable().getLevel();
        // switches the drawable level between 0 and 1
        final int newState = 1 - level;
        adapter.updateSpeedLimitSwitch(newState, levelImage, targetView, speedInput);
    }
}
