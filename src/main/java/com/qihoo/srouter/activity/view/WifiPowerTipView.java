/*
 * Wraps the Wi-Fi power screen's SlidingDrawer and its two labels: the caller sets the handle and
 * content text by resource id and forwards back presses to handleBackPressed.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.qihoo.srouter.R;

/**
 * Tip drawer of the Wi-Fi power screen: its handle shows a label and opens a panel with the tip
 * text. The activity's layout must hold the drawer before construction.
 */
public class WifiPowerTipView {

    private Activity activity;
    private SlidingDrawer drawer;
    private TextView handlerLabel;
    private TextView contentText;

    public WifiPowerTipView(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        drawer = (SlidingDrawer) activity.findViewById(R.id.id_wifi_power_tip_drawer);
        handlerLabel = (TextView) activity.findViewById(R.id.id_wifi_power_tip_handler);
        contentText = (TextView) activity.findViewById(R.id.id_wifi_power_tip_content);
    }

    /**
     * Takes a string resource id, not text; the same holds for setContentText.
     */
    public void setHandlerLabel(int resId) {
        handlerLabel.setText(resId);
    }

    public void setContentText(int resId) {
        contentText.setText(resId);
    }

    /**
     * An open drawer takes the back press and closes; a closed one leaves it to the activity.
     */
    public boolean handleBackPressed() {
        // A true result means the press is used up; the caller's own back handling should run only
        // on false.
        if (drawer.isOpened()) {
            // animateClose animates the drawer shut rather than jumping closed.
            drawer.animateClose();
            return true;
        }
        return false;
    }
}
