/*
 * Custom button layout showing either an "open" label or a running timer. setButtonPressed
 * switches modes and the selected state together. In running mode the text grows, the unit label
 * appears and the background spins. While running, callers supply the time through setTimeText.
 * Views are found in onFinishInflate, so the other methods require an inflated layout.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.TimerTextView;

public class OneKeyWifiButton extends RelativeLayout {
    private View loadingIcon;
    private View startButtonLayout;
    private View background;
    private Animation animation;
    private boolean buttonPressed = false;

    private TimerTextView timerText;
    private TextView unitText;

    public OneKeyWifiButton(Context context) {
        super(context);
    }

    public OneKeyWifiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child lookups and the initial idle state must wait until inflation has created the children.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        setTimerRunningMode(false);
    }

    private void initViews(){
        // One rotate animation is loaded once and reused each time running mode starts.
        animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading);
        background = findViewById(R.id.one_key_wifi_btn_background);

        initTimerViews();

        loadingIcon = findViewById(R.id.loading_icon);
        startButtonLayout = findViewById(R.id.id_onekeywifi_start_btn_layout);
    }

    private void initTimerViews() {
        timerText = (TimerTextView)findViewById(R.id.timerTextView);
        unitText = (TextView)findViewById(R.id.unit);
    }

    /**
     * Running mode only restyles: it does not set the timer text, so the previous text stays until
     * setTimeText is called. Idle mode restores the label text and stops the background rotation.
     */
    private void setTimerRunningMode(boolean isRunning) {
        if (isRunning) {
            timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f);
            unitText.setVisibility(View.VISIBLE);
            background.startAnimation(animation);
        } else {
            timerText.setText(R.string.onekeywifi_btn_open);
            timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
            unitText.setVisibility(View.GONE);
            if (background != null) {
                background.clearAnimation();
            }
        }
    }

    public void setButtonPressed(boolean pressed) {
        this.buttonPressed = pressed;
        updateButtonState();
    }

    private void updateButtonState() {
        // The pressed flag sets both the timer mode and the view's selected state, so state-list
        // drawables follow the same flag.
        if (buttonPressed) {
            setTimerRunningMode(true);
            setSelected(true);
        } else {
            setTimerRunningMode(false);
            setSelected(false);
        }
    }

    /**
     * The text stays only until the next switch to idle, which replaces it with the label.
     */
    public void setTimeText(CharSequence timeText) {
        timerText.setText(timeText);
    }

}
