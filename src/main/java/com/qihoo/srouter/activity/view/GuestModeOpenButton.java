/*
 * Custom button layout with a loading spinner, a round countdown ring and a lamp view.
 * setButtonPressed switches between an idle state and a running state: in the running state the
 * ring shows and the lamp blinks, and setRemainTime animates the ring toward full. Start and stop
 * calls go to NotificationClickReceiver. Child views are found in onFinishInflate, so every other
 * method depends on the layout having been inflated first.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.srouter.R;
import com.qihoo.srouter.receiver.NotificationClickReceiver;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;

public class GuestModeOpenButton extends RelativeLayout {

    private View loadingIcon;
    private Animation loadingAnimation;
    /**
     * Single source of truth for the pressed state; updateButtonState maps it to timer mode and
     * the selected state.
     */
    private boolean buttonPressed = false;

    RoundProgressBar progressBar;
    private View lampView;
    private ValueAnimator progressAnimator;

    public GuestModeOpenButton(Context context) {
        super(context);
    }

    public GuestModeOpenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children exist only after inflation finishes, so the view lookups and the initial idle state
     * must run here, not in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        setTimerRunningMode(false);
    }

    private void initViews(){
        loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading);
        initAnimation();
        loadingIcon = findViewById(R.id.loading_icon);
        progressBar = (RoundProgressBar) findViewById(R.id.round_progressbar);
        // setRemainTime animates one progress unit per millisecond, so this maximum of 60000 makes
        // a full ring span 60 seconds.
        progressBar.setMax(60000);
        progressBar.setIsCW(true);

        lampView = findViewById(R.id.respiration_lamp);
    }

    /**
     * Each call loads a fresh rotate animation and disables clicks until stopLoading.
     */
    public void startLoading() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading);
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.startAnimation(animation);
        setClickable(false);
    }

    public void stopLoading() {
        loadingIcon.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
        // Posted with zero delay, so it runs on a later pass of the UI message queue rather than
        // inside this call.
        postDelayed(new EnableClickRunnable(this), 0L);
    }

    private void initAnimation() {
    }

    /**
     * Running mode resets the ring to 0, lights the lamp and starts it blinking, after clearing
     * any animation already on it. Idle mode hides the ring and switches the lamp to its off
     * drawable.
     */
    private void setTimerRunningMode(boolean isRunning) {
        if (isRunning) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            lampView.setBackgroundResource(R.drawable.public_router_light);
            lampView.clearAnimation();
            AppUtils.startBlinkAnimation(lampView);

        } else {
            progressBar.setVisibility(View.GONE);
            lampView.setBackgroundResource(R.drawable.public_router_light_off);
            lampView.clearAnimation();
        }
    }

    /**
     * Drives both the timer display and the view's selected state from one flag.
     */
    public void setButtonPressed(boolean pressed) {
        this.buttonPressed = pressed;
        updateButtonState();
    }

    private void updateButtonState() {
        if (buttonPressed) {
            setTimerRunningMode(true);
            setSelected(true);
        } else {
            setTimerRunningMode(false);
            setSelected(false);
        }
    }

    /**
     * Sends the current wall-clock time in milliseconds as the countdown start.
     */
    public void startNotification() {
        NotificationClickReceiver.sendStartCountDown(getContext(), System.currentTimeMillis());
    }

    /**
     * The caller's offset is passed unchanged to sendStopCountDown.
     */
    public void scheduleNotification(long bootTimeOffset) {
        NotificationClickReceiver.sendStopCountDown(getContext(), bootTimeOffset);
    }

    /**
     * Jumps the ring to the elapsed part, then animates it to the maximum over countDown
     * milliseconds. Example: countDown 45000 with max 60000 sets progress 15000 and animates 15000
     * to 60000 over 45000 ms, with each frame handled by an AnimatorProgressListener.
     */
    public void setRemainTime(int countDown) {
        Logger.debug("GuestModeOpenButton", "setRemainTime countDown = " + countDown);
        int curProgress = progressBar.getMax() - countDown;
        int total = progressBar.getMax();
        progressBar.setProgress(curProgress);
        // Any earlier animator is cancelled first, so only one animator updates the ring at a
        // time.
        cancelProgressAnimation();
        progressAnimator = new ValueAnimator();
        progressAnimator.setDuration(Math.abs(curProgress - total));
        progressAnimator.setIntValues(new int[]{curProgress, total});
        progressAnimator.addUpdateListener(new AnimatorProgressListener(this));
        progressAnimator.start();
    }

    /**
     * The null check lets this run before any setRemainTime call.
     */
    public void cancelProgressAnimation() {
        Logger.debug("GuestModeOpenButton", "cancelProgressAnimation");
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }
}
