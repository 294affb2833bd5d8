/*
 * Shows a modal dialog with a spinning icon and a seconds countdown, and closes it when the count
 * reaches zero. The static factory builds the dialog and timer and attaches a listener. show()
 * starts the animation and timer and calls onStart, each tick writes the remaining whole seconds
 * into the text view and forwards the tick, and the finish hides the dialog and then calls
 * onFinish.
 */
package com.qihoo.srouter.comp;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;

/**
 * 带倒计时的Loading框
 */
public class CountDownLoading {
	private Dialog mDialog;
	private Context mContext;
	private ImageView mLoadingIcon;
	private TextView mLoadingText;
	private Animation mAnimation;
	private TimeCount mTimeCount;
	private LoadingListener mListener;

	private CountDownLoading(Context context, int seconds) {
		mContext = context;
		mDialog = new Dialog(context, R.style.CustomDialog);
		mDialog.setContentView(R.layout.view_count_down_loading);
		// Back and outside touches cannot close it, so only the timer finishing or a call to
		// hide() removes it.
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);

		mLoadingIcon = (ImageView) findViewById(R.id.id_count_down_loading_icon);
		mLoadingText = (TextView) findViewById(R.id.id_count_down_loading_time);

		mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_loading);
		mAnimation.setInterpolator(new LinearInterpolator());
		// The total is in milliseconds with one tick per second, e.g. seconds = 5 gives 5000 ms
		// and ticks about once a second.
		mTimeCount = new TimeCount(seconds * 1000, 1000);
	}

	public void setLoadingListener(LoadingListener listener) {
		mListener = listener;
	}

	public View findViewById(int id) {
		return mDialog.findViewById(id);
	}

	public LayoutInflater getLayoutInflater() {
		return mDialog.getLayoutInflater();
	}

	public void setText(CharSequence text) {
		mLoadingText.setText(text);
	}

	public void show() {
		if (!mDialog.isShowing()) {
			mLoadingIcon.setAnimation(mAnimation);

			// Cancelling before starting resets any earlier countdown, so each show begins from
			// the full duration.
			mTimeCount.cancel();
			mTimeCount.start();

			mDialog.show();
			if (mListener != null) {
				mListener.onStart();
			}
		}
	}

	public void hide() {
		if (mDialog.isShowing()) {
			mLoadingIcon.clearAnimation();
			// 过滤dialog window has leaked
			try {
				mDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The dialog is hidden before the listener runs, so onFinish sees it closed.
			hide();

			if (mListener != null) {
				mListener.onFinish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 4999 ms remaining shows as "4".
			mLoadingText.setText(String.valueOf(millisUntilFinished / 1000));

			if (mListener != null) {
				mListener.onTick(millisUntilFinished);
			}
		}
	}

	public interface LoadingListener {
		public void onStart();

		public void onTick(long millisUntilFinished);

		public void onFinish();
	}

	public static CountDownLoading makeLoading(Context context, int secondes, LoadingListener listener) {
		CountDownLoading countLoading = new CountDownLoading(context, secondes);
		countLoading.setLoadingListener(listener);
		return countLoading;
	}
}
