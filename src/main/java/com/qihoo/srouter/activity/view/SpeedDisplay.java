/*
 * Shows a transfer speed as a number and a unit per second, with a title, inside a given root
 * view. The root is required, because lookups never fall back to the activity. setSpeed passes the
 * byte count to FileSize, which chooses the value and unit text, and then adds "/s" to the unit.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.FileSize;

public class SpeedDisplay {
    private TextView speedText;
    private TextView speedUnitText;
    private TextView titleText;
    private View rootView;
    private Activity activity;

    public SpeedDisplay(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
    }

    public View findView(int resId) {
        // Throws if the instance was built with a null root view.
        return rootView.findViewById(resId);
    }

    public void initViews() {
        speedText = (TextView) findView(R.id.speed);
        speedUnitText = (TextView) findView(R.id.speed_unit);
        titleText = (TextView) findView(R.id.title);
    }

    public void setTitleRes(int resId) {
        titleText.setText(resId);
    }

    public void setSpeed(long speedPerSecond) {
        // Value and unit are taken from the same FileSize, so the number and its unit always
        // belong together.
        FileSize speed = new FileSize(speedPerSecond);
        speedText.setText(speed.formatValue());
        speedUnitText.setText(speed.getUnit() + "/s");
    }
}
