/*
 * Drives one channel tile, built from views found under a root view: a progress ring, a level
 * icon, a state label, a Wi-Fi power label and a result banner. startDetecting runs a two-second
 * animator. ChannelProgressListener feeds its values to the ring, and ChannelAnimationListener
 * handles its end by setting detected and showing the level text. The detected flag decides
 * whether level 0 may blank the label. reset detaches and ends the animator and returns the tile
 * to its waiting state.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.view.ProgressCircle;

public class ChannelStateView {
    private TextView channelName;
    ProgressCircle bgCircle;
    private ImageView levelIcon;
    TextView stateText;
    /**
     * Set when a detection run ends and cleared by reset; lets level 0 blank the state label.
     */
    boolean detected;

    private TextView wifiPowerState;
    View resultLayout;
    private TextView optimizeResult;

    private View rootView;

    private Activity activity;
    private com.nineoldandroids.animation.ValueAnimator animator;

    public ChannelStateView(Activity activity, View rootView, int titleName) {
        this.activity = activity;
        this.rootView = rootView;
        initViews();
        channelName.setText(titleName);
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public void initViews() {
        levelIcon = (ImageView) findView(R.id.channel_state_level_icon);
        channelName = (TextView) findView(R.id.channel_name);
        resultLayout = findView(R.id.channel_optimize_result_layout);
        optimizeResult = (TextView) findView(R.id.channel_optizime_result);
        stateText = (TextView) findView(R.id.channel_state);
        bgCircle = (ProgressCircle) findView(R.id.channel_state_bg_outside);
        wifiPowerState = (TextView) findView(R.id.wifi_power_state);
    }

    public void hideWifiPower() {
        wifiPowerState.setVisibility(View.GONE);
    }

    public void showWifiPower() {
        wifiPowerState.setVisibility(View.VISIBLE);
    }

    public void setWifiPowerText(int resid) {
        wifiPowerState.setText(resid);
    }

    public void reset() {
        // Listeners are removed before end() because ending the animator would otherwise fire
        // onAnimationEnd and mark the tile detected again.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.end();
            animator = null;
        }
        stateText.clearAnimation();
        detected = false;
        bgCircle.setProgress(0);
        levelIcon.setImageResource(R.drawable.wifi_channel_state_level);
        stateText.setText(R.string.my_router_channel_wait_detecting);
    }

    public void startDetecting(final int level, final Animation.AnimationListener listener) {
        // Max and duration are both 2000, so the value counts from 0 to 2000 over the 2000 ms run
        // and the ring is full when it ends.
        bgCircle.setMax(2000);
        bgCircle.setStartAngle(90);
        animator = new com.nineoldandroids.animation.ValueAnimator();
        animator.setDuration(2000);
        animator.setIntValues(new int[] { 0, bgCircle.getMax() });
        animator.addUpdateListener(new ChannelProgressListener(this));
        animator.start();
        stateText.setText(R.string.my_router_channel_detecting);
        Animation animation = AnimationUtils.loadAnimation(activity,
                R.anim.twinkle);
        stateText.startAnimation(animation);
        // The end listener is attached after start(); it carries the level to display and the
        // caller's listener to notify.
        animator.addListener(new ChannelAnimationListener(this, level, listener));
    }

    final void playConnectAnimation() {
        AnimationDrawable drawable = (AnimationDrawable) activity
                .getResources().getDrawable(R.drawable.channel_wifi_connect);
        // One-shot plays the connect frames once and leaves the icon on the last frame.
        drawable.setOneShot(true);
        drawable.start();
        levelIcon.setImageDrawable(drawable);
    }

    public void setRootClickListener(View.OnClickListener oc) {
        rootView.setOnClickListener(oc);
    }

    public void updateLevelState(int state) {
        // States run opposite to the string numbers: state 1 picks channel_state_4 and state 4
        // picks channel_state_1. State 0 blanks the label only once detected is set, and other
        // values leave the tile unchanged.
        if (state == 1) {
            setLevelIcon(4);
            stateText.setText(R.string.channel_state_4);
        } else if (state == 2) {
            setLevelIcon(3);
            stateText.setText(R.string.channel_state_3);
        } else if (state == 3) {
            setLevelIcon(2);
            stateText.setText(R.string.channel_state_2);
        } else if (state == 4) {
            setLevelIcon(1);
            stateText.setText(R.string.channel_state_1);
        } else if (state == 0 && detected) {
            setLevelIcon(0);
            stateText.setText("");
        }
    }

    public void updateState(int level, int state) {
        // State 1 shows the level. Any other state shows the closed icon and text and hides the
        // ring with INVISIBLE, so the ring keeps its layout space.
        if (state == 1) {
            updateLevelState(level);
            bgCircle.setVisibility(View.VISIBLE);
        } else {
            levelIcon.setImageResource(R.drawable.wifi_channel_level_0);
            stateText.setText(R.string.channel_state_closed);
            bgCircle.setVisibility(View.INVISIBLE);
        }
    }

    public void setStateText(int level) {
        // Same mapping as updateLevelState, but it leaves the icon alone, so the connect animation
        // stays in place after detection.
        if (level == 1) {
            stateText.setText(R.string.channel_state_4);
        } else if (level == 2) {
            stateText.setText(R.string.channel_state_3);
        } else if (level == 3) {
            stateText.setText(R.string.channel_state_2);
        } else if (level == 4) {
            stateText.setText(R.string.channel_state_1);
        } else if (level == 0 && detected) {
            stateText.setText("");
        }
    }

    // Every level currently shows the same icon.
    private void setLevelIcon(int level) {
        switch (level) {
        default:
            levelIcon.setImageResource(R.drawable.wifi_channel_level_4);
        }
    }

    public void showResult(String result) {
        optimizeResult.setText(result);
        // Clearing drops an earlier fade whose fill-after left the banner transparent, so a repeat
        // result shows fully again. FadeOutRunnable then fades it 4000 ms later.
        resultLayout.clearAnimation();
        resultLayout.setVisibility(View.VISIBLE);
        resultLayout.postDelayed(new FadeOutRunnable(this), 4000);
    }

}
