/*
 * Runs a tips banner that slides down to report an exception and offers an action for its kind.
 * Each public show...ErrMode method fills the description, the fixing text and the button,
 * attaches a listener, and then calls showExceptionTips. That slide-in happens only when the
 * banner is not already showing; otherwise the content changes in place. For the DNS and
 * IP-conflict kinds the button runs an ExceptionFixTask. Success shows a message and hides the
 * banner after 2 seconds, while failure either offers a retry or switches to help mode. The other
 * two kinds open a detail activity in a new task.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.ArrearageExceptionDetailActivity;
import com.qihoo.srouter.activity.UnknownExceptionDetailActivity;
import com.qihoo.srouter.task.ExceptionFixTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.util.ActivityUtils;

public class ExceptionTipsView {
    private Activity mActivity;
    private View mRootView;

    private View mExceptionTipsLayout;
    private TextView mExceptionDescription;
    private TextView mExceptionFixing;
    private Button mExceptionBtn;
    /**
     * Becomes true as soon as the slide-in starts and false as soon as the slide-out starts, not
     * when either animation ends. This is what guards show and hide from running twice.
     */
    private boolean isShow;
    /**
     * Counts failed fix attempts since the last real slide-in. It is reset only in
     * showExceptionTips.
     */
    private int mFixRetryCount;

    /**
     * isOverRetry uses a strict >, so the first failure (count 1) offers a retry and the second
     * (count 2) switches to help mode.
     */
    private static final int FIX_RETRY_MAX = 1;

    public ExceptionTipsView(final Activity activity, final View rootView) {
        mActivity = activity;
        mRootView = rootView;
        buidView();
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void buidView() {
        mExceptionTipsLayout = findViewById(R.id.exception_tips_layout);
        mExceptionDescription = (TextView) findViewById(R.id.tips_description);
        mExceptionFixing = (TextView) findViewById(R.id.tips_fixing);
        mExceptionBtn = (Button) findViewById(R.id.btn_fix);
        // The banner starts GONE, which matches isShow starting as false.
        mExceptionTipsLayout.setVisibility(View.GONE);
    }
    
    private boolean isShow() {
        return isShow;
    }

    private static final long ANIMATION_DURATION = 600L;

    public void showExceptionTips() {
        if (isShow()) {
            return;
        }
        isShow = true;
        // Starts one full own height above its place (Y -1.0 relative to self) and slides down to
        // 0 over 600 ms. Fill-after keeps it in place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        // clearAnimation ends any slide still held, and ending a hide slide sets GONE, so VISIBLE
        // comes after it. It comes before the start so the slide is drawn.
        mExceptionTipsLayout.clearAnimation();
        mExceptionTipsLayout.setVisibility(View.VISIBLE);
        mExceptionTipsLayout.startAnimation(animation);
        // The reset is skipped by the early return above. So changing mode while the banner is
        // already up keeps the retry count.
        mFixRetryCount = 0;
    }

    private boolean isOverRetry() {
        return mFixRetryCount > FIX_RETRY_MAX;
    }

    public void hideExceptionTips() {
        if (!isShow()) {
            return;
        }
        isShow = false;
        // The reverse of the slide-in: from 0 up to one own height above, after which the end
        // listener makes the layout GONE.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                mExceptionTipsLayout.clearAnimation();
                mExceptionTipsLayout.setVisibility(View.GONE);
            }
        });
        // Clears the held slide-in, which has no listener, before the slide-out starts, so the
        // slide-out begins from the shown position.
        mExceptionTipsLayout.clearAnimation();
        mExceptionTipsLayout.startAnimation(animation);
    }

    private void showExceptionFixingFaildMode(final View.OnClickListener onClickListener) {
        // The count is incremented before the check. Trace: first failure makes 1, which is not
        // over 1, so retry is offered; second failure makes 2, so help mode is shown.
        mFixRetryCount++;
        if (isOverRetry()) {
            // showHelpMode calls showExceptionTips, but the banner is already showing here, so
            // only the texts and the button change.
            showHelpMode();
        } else {
            mExceptionDescription.setVisibility(View.VISIBLE);
            mExceptionFixing.setVisibility(View.GONE);
            mExceptionBtn.setVisibility(View.VISIBLE);
            mExceptionDescription.setText(R.string.exception_fix_faild);
            mExceptionBtn.setText(R.string.exception_fix_retry);
            // The listener that just failed is reattached, so tapping retry reruns the same fix.
            mExceptionBtn.setOnClickListener(onClickListener);
        }
    }

    private void showExceptionFixingMode() {
        mExceptionDescription.setVisibility(View.GONE);
        mExceptionFixing.setVisibility(View.VISIBLE);
        mExceptionBtn.setVisibility(View.GONE);
        mExceptionFixing.setText(R.string.fixing);
    }

    private void showExceptionFixSuccessMode() {
        mExceptionDescription.setVisibility(View.GONE);
        mExceptionFixing.setVisibility(View.VISIBLE);
        mExceptionBtn.setVisibility(View.GONE);
        mExceptionFixing.setText(R.string.fix_success);
        // If the banner has already been hidden by the time this runs, the isShow guard makes the
        // hide a no-op.
        mExceptionTipsLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideExceptionTips();
            }
        }, 2000);
    }

    public void showHelpMode() {
        mExceptionDescription.setVisibility(View.VISIBLE);
        mExceptionFixing.setVisibility(View.GONE);
        mExceptionBtn.setVisibility(View.GONE);
        mExceptionDescription.setText(R.string.exception_fix_faild_over_retry);
        showExceptionTips();
    }

    /**
     * Fixing mode hides the button first, so it cannot be tapped again while the task runs.
     * Success needs both errCode 0 and a true result; anything else counts as a failed attempt.
     */
    private View.OnClickListener mDNSInvalidErrOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            showExceptionFixingMode();
            ExceptionFixTask fixTask = new ExceptionFixTask(mActivity);
            fixTask.execute(new TaskCallback<Boolean>() {
                @Override
                public void handlePostExecute(int errCode, String errMsg, Boolean retObj) {
                    if (errCode == 0 && retObj) {
                        showExceptionFixSuccessMode();
                    } else {
                        showExceptionFixingFaildMode(mDNSInvalidErrOnClickListener);
                    }
                }
            }, "7");
        }
    };

    /**
     * Same flow as the DNS listener, differing only in the argument given to the task and the
     * listener passed back for retry.
     */
    private View.OnClickListener mIPConflictErrOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            showExceptionFixingMode();
            ExceptionFixTask fixTask = new ExceptionFixTask(mActivity);
            fixTask.execute(new TaskCallback<Boolean>() {
                @Override
                public void handlePostExecute(int errCode, String errMsg, Boolean retObj) {
                    if (errCode == 0 && retObj) {
                        showExceptionFixSuccessMode();
                    } else {
                        showExceptionFixingFaildMode(mIPConflictErrOnClickListener);
                    }
                }
            }, "5");
        }
    };

    /**
     * Opens a detail screen through ActivityUtils.startNewTask and leaves the banner as it is.
     */
    private View.OnClickListener mArrearageErrOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            ActivityUtils.startNewTask(mActivity, ArrearageExceptionDetailActivity.class);
        }
    };

    private View.OnClickListener mUnknowErrOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            ActivityUtils.startNewTask(mActivity, UnknownExceptionDetailActivity.class);
        }
    };

    /**
     * Puts the message in the fixing text view and shows no button, so this kind offers no action.
     */
    public void showCableDisconnectErrMode() {
        mExceptionDescription.setVisibility(View.GONE);
        mExceptionFixing.setVisibility(View.VISIBLE);
        mExceptionBtn.setVisibility(View.GONE);
        mExceptionFixing.setText(R.string.cable_disconnect);
        showExceptionTips();
    }

    public void showNetworkCardErrMode() {
        mExceptionDescription.setVisibility(View.VISIBLE);
        mExceptionFixing.setVisibility(View.GONE);
        mExceptionBtn.setVisibility(View.GONE);
        mExceptionDescription.setText(R.string.network_card_err_tips);
        showExceptionTips();
    }

    /**
     * Text and listener are set before showExceptionTips. If the banner is already showing, the
     * content switches without another slide and the retry count is not reset.
     */
    public void showDNSInvalidErrMode() {
        mExceptionDescription.setVisibility(View.VISIBLE);
        mExceptionFixing.setVisibility(View.GONE);
        mExceptionBtn.setVisibility(View.VISIBLE);
        mExceptionDescription.setText(R.string.DNS_error);
        mExceptionBtn.setText(R.string.fix);
        mExceptionBtn.setOnClickListener(mDNSInvalidErrOnClickListener);
        showExceptionTips();
    }

    public void showIPConflictErrMode() {
        mExceptionDescription.setVisibility(View.VISIBLE);
        mExceptionFixing.setVisibility(View.GONE);
        mExceptionBtn.setVisibility(View.VISIBLE);
        mExceptionDescription.setText(R.string.IP_conflict);
        mExceptionBtn.setText(R.string.fix);
        mExceptionBtn.setOnClickListener(mIPConflictErrOnClickListener);
        showExceptionTips();
    }

    public void showArrearageErrMode() {
        mExceptionDescription.setVisibility(View.VISIBLE);
        mExceptionFixing.setVisibility(View.GONE);
        mExceptionBtn.setVisibility(View.VISIBLE);
        mExceptionDescription.setText(R.string.arrearage);
        mExceptionBtn.setText(R.string.diagnosing_click_view_detail);
        mExceptionBtn.setOnClickListener(mArrearageErrOnClickListener);
        showExceptionTips();
    }

    /**
     * Same layout as the arrearage mode, but with a different message and a listener that opens
     * the unknown-error detail screen.
     */
    public void showUnknowErrMode() {
        mExceptionDescription.setVisibility(View.VISIBLE);
        mExceptionFixing.setVisibility(View.GONE);
        mExceptionBtn.setVisibility(View.VISIBLE);
        mExceptionDescription.setText(R.string.unknown_error);
        mExceptionBtn.setText(R.string.diagnosing_click_view_detail);
        mExceptionBtn.setOnClickListener(mUnknowErrOnClickListener);
        showExceptionTips();
    }
}
