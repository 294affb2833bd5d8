/*
 * Shows the channel interference panel for the current router and starts a channel repair from it.
 * Construction looks up the views in the given root and creates a ChannelRepairView on the same
 * root, so show() and hide() can keep the repair panel hidden whenever this panel changes.
 * updateChannelName reads the current RouterInfo to choose the congested band and the power-level
 * icon and text. The click listener passes channelName to the repair view, which calls show()
 * again when a repair fails.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.MyWifiActivity;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

public class ChannelInterferenceView {
    private Activity activity;
    private View rootView;
    View interferenceLayout;
    private View interferenceButton;
    private ImageView levelIcon;
    private TextView channelNameText;
    private TextView channelStateText;
    /**
     * Band label shown in the panel and passed to the repair; it stays null until
     * updateChannelName sees at least one congested band.
     */
    String channelName;

    ChannelRepairView repairView;

    public ChannelInterferenceView(Activity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
    }

    public View findViewById(int id) {
        return this.rootView.findViewById(id);
    }

    public void initViews() {
        this.interferenceLayout = findViewById(R.id.channel_interference_layout_wrapper);
        this.interferenceButton = findViewById(R.id.channel_interference_btn);
        this.levelIcon = (ImageView) this.interferenceLayout.findViewById(R.id.channel_state_level_icon);
        this.channelNameText = (TextView) this.interferenceLayout.findViewById(R.id.channel_name);
        this.channelStateText = (TextView) this.interferenceLayout.findViewById(R.id.channel_state);

        this.repairView = new ChannelRepairView(this.activity, this.rootView, this);
        this.interferenceButton.setOnClickListener(new ChannelInterferenceClickListener(this));
    }

    public void setRepairListener(ChannelRepairListener listener) {
        this.repairView.setListener(listener);
    }

    /**
     * True while either panel is visible, so a running repair still counts as the interference UI
     * being shown.
     */
    public boolean isInterferenceVisible() {
        return this.interferenceLayout.getVisibility() == View.VISIBLE || this.repairView.isRepairLayoutVisible();
    }

    public void show() {
        // Clearing first stops a fade still running from an earlier show(), so the new fade starts
        // again from alpha 0.
        this.interferenceLayout.clearAnimation();
        this.interferenceLayout.setVisibility(View.VISIBLE);
        this.repairView.hide();
        updateChannelName();
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        // Fill-after keeps the final alpha applied once the 500 ms fade ends.
        animation.setFillAfter(true);
        this.interferenceLayout.startAnimation(animation);
    }

    public void hide() {
        this.interferenceLayout.clearAnimation();
        this.interferenceLayout.setVisibility(View.GONE);
        this.repairView.hide();
    }

    public void updateChannelName() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(this.activity);
        if (info != null) {
            // The retry count and error code of RouterInfo serve here as the 2.4G and 5G
            // congestion counts; ChannelRepairView.computeChannelCode reads them the same way.
            int rCount2_4G = info.getRetryCount();
            int rCount5G = info.getErrorCode();
            int rStatus = MyRouterView.getRouterPowerLevel(info);
            applyChannelState(rStatus);

            // If exactly one band is congested, that band is named. For example, counts 3 and 1
            // give "2.4G". If both are congested, the 2.4G and 5G statuses decide, and both equal to 1
            // gives "2.4+5G". If neither is congested, channelName keeps its previous value.
            if (isChannelCongested(rCount2_4G) && !isChannelCongested(rCount5G)) {
                this.channelName = "2.4G";
            } else if (!isChannelCongested(rCount2_4G) && isChannelCongested(rCount5G)) {
                this.channelName = "5G";
            } else if (isChannelCongested(rCount2_4G) && isChannelCongested(rCount5G)) {
                if (info.getWifiStatus() != 1) {
                    this.channelName = "5G";
                } else if (info.getWifiStatus5g() != 1) {
                    this.channelName = "2.4G";
                } else {
                    this.channelName = "2.4+5G";
                }
            }
            this.channelNameText.setText(this.channelName);
        }
    }

    /**
     * A count above 2 means congested: 3 is congested and 2 is not.
     */
    public static boolean isChannelCongested(int rCount) {
        return rCount > 2;
    }

    /**
     * Maps power level 1 to 4 onto the reversed icon level 4 to 1 with a matching state string. It
     * passes a tab offset to MyWifiActivity.setTabOffset: 0 for levels 1 and 2, 1 for level 3 and
     * 2 for level 4. Any other level leaves the icon, text and offset unchanged.
     */
    public void applyChannelState(int level) {
        if (level == 1) {
            setLevelIcon(4);
            this.channelStateText.setText(R.string.channel_state_4);
            MyWifiActivity.setTabOffset(this.activity, 0);
        } else if (level == 2) {
            setLevelIcon(3);
            this.channelStateText.setText(R.string.channel_state_3);
            MyWifiActivity.setTabOffset(this.activity, 0);
        } else if (level == 3) {
            setLevelIcon(2);
            this.channelStateText.setText(R.string.channel_state_2);
            MyWifiActivity.setTabOffset(this.activity, 1);
        } else if (level == 4) {
            setLevelIcon(1);
            this.channelStateText.setText(R.string.channel_state_1);
            MyWifiActivity.setTabOffset(this.activity, 2);
        }
    }

    private void setLevelIcon(int level) {
        this.levelIcon.setImageLevel(level);
    }

    /**
     * Goes through ChannelRepairView.onDestroy, which stamps a new start time so the running
     * repair's callbacks find a mismatch and stop.
     */
    public void stopRepair() {
        this.repairView.onDestroy();
    }

    public boolean isRepairing() {
        return this.repairView.isRepairing();
    }
}
