/*
 * Shows a modal dialog with a spinning icon and a seconds readout while a CountDownTickTimer
 * counts down. The back key and outside touches cannot cancel it. The timer updates timeText and
 * forwards ticks to listener, and on finish it dismisses the dialog. show and dismiss check
 * isShowing, so repeated calls do nothing. Each show restarts the full countdown.
 */
package com.qihoo.srouter.comp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class CountDownLoadingDialog {

	private Context context;
	private Dialog dialog;

	private ImageView icon;
	/**
	 * Package-visible so CountDownTickTimer can write the remaining seconds into it.
	 */
	TextView timeText;

	// 动画
	private Animation rotateAnimation;
	CountDownListener listener;
	private CountDownTickTimer timer;

	private CountDownLoadingDialog(Context context, int time) {
		this.context = context;
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.view_count_down_loading);
        dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		icon = (ImageView) findViewById(R.id.id_count_down_loading_icon);
		timeText = (TextView) findViewById(R.id.id_count_down_loading_time);

		rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_loading);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // time is in seconds with one tick per second; for example, time 30 gives a 30000 ms
        // countdown.
        timer = new CountDownTickTimer(this, 1000 * time, 1000);
	}

	public void setListener(CountDownListener listener) {
		this.listener = listener;
	}

	public View findViewById(int id) {
		return dialog.findViewById(id);
	}

    public void show() {
        // A visible dialog is left alone, so calling show again does not restart its countdown.
        if (!dialog.isShowing()) {
            icon.setAnimation(rotateAnimation);
            // Cancelling first drops any pending tick from an earlier run, so the count starts
            // again from the full time.
            timer.cancel();
            timer.start();
            dialog.show();
            if (listener != null) {
                // onStart runs after the window is shown and the timer is started.
                listener.onStart();
            }
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            icon.clearAnimation();
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

	/**
	 * The listener is set after construction but before any show, so onStart and every tick reach
	 * it.
	 */
	public static CountDownLoadingDialog create(Context context, int time, CountDownListener listener) {
		CountDownLoadingDialog dialog = new CountDownLoadingDialog(context, time);
		dialog.setListener(listener);
		return dialog;
	}
}
