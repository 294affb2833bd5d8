/*
 * Drives a banner of views in the host Activity that shows router diagnosis and optimization
 * progress and results, and offers the next action. buidViews looks up the views, shows the normal
 * state and registers a listener on the application-wide DiagnoseControler, which onDestroy
 * removes again. Each show*Mode method rewrites the same views (status icon, progress ring, two
 * titles, speed layout, two buttons) and rebinds the button click listeners, so the banner acts as
 * a state machine. Its transitions come from button clicks, which start, stop or resume controller
 * work, and from controller callbacks, which choose the next mode from hasProblem, hasNoCheck and
 * hasOptimizeFaild. Every field is null until buidViews runs.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.DiagnosisActivity;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.manager.DiagnoseControler;
import com.qihoo.srouter.manager.DiagnoseControler.DiagnoseControlerListener;
import com.qihoo.srouter.manager.DiagnoseControler.DiagnosisItem;
import com.qihoo.srouter.manager.DiagnoseControler.IStartDiagnosisCallback;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.FileSizeValue;
import com.qihoo.srouter.util.ToastUtil;

public class CenterDiagnosisView {

	/**
	 * Score threshold used two ways: a finished score at or above it gets the normal progress text
	 * color, while getHealthStr needs strictly more than it for the first label. So a score of
	 * exactly 90 is drawn in the normal color but gets the second-band label.
	 */
	private static final int SCORE_BOUNDARY = 90;

	protected View mNetStateLayout;

	protected ImageView mDiagnosisBtn;
	protected ImageView mForegroundView;
	
	protected TextView mUploadSpeedView;
	protected TextView mDownloadSpeedView;
	
	protected TextView mTitle1;
	protected TextView mTitle2;
	
	protected Button mLeftBtn;
	protected Button mRightBtn;
	
	protected RoundProgressBar mProgress;
	
	protected DiagnoseControler mDiagnoseControler;
	
	protected Activity mActivity;
	
	/**
	 * Receives the controller's events. Per-item events only update the second title and the
	 * progress ring; the run-level events (all finished, stopped, break) pick which show*Mode the
	 * banner settles in.
	 */
	protected DiagnoseControlerListener mDiagnoseControlerListener = new DiagnoseControlerListener() {
		
		@Override
		public void onDiagnoseStart(DiagnosisItem item) {
			mTitle2.setText(item.diagnosingTextResid);
		}

		@Override
		public void onOneItemDiagnoseFinished(DiagnosisItem item, int percent) {
			// The per-item result text is chosen from the item's state: the problem string when it
			// is STATE_HAS_PROBLEM, otherwise the no-problem string.
			mTitle2.setText(item.state == DiagnosisItem.STATE_HAS_PROBLEM ? item.getDiagnosisResultHasProblemStr(mActivity)
					: item.getDiagnosisResultNoProblemStr(mActivity));
			mProgress.setProgress(percent);
		}

		@Override
		public void onDiagnoseFail(DiagnosisItem item, int percent) {
			mProgress.setProgress(percent);
		}

		@Override
		public void onAllItemDiagnoseFinished() {
			// Checking problems before unchecked items means a run that found problems and also
			// left items unchecked shows the optimize offer, not the partial-diagnosis mode.
			if (mDiagnoseControler.hasProblem()) {
				showFinishAndHasOptimizingMode();
			} else if (mDiagnoseControler.hasNoCheck()) {
				showFinishAndHasNoDiagnosisMode();
			} else {
				showFinishAndNoOptimizingMode();
			}
		}

		@Override
		public void onOptimizeStart(DiagnosisItem item) {
			mTitle2.setText(item.optimizingResid);
		}

		@Override
		public void onOneItemOptimizeFinished(DiagnosisItem item, int percent) {
			mProgress.setProgress(percent);
		}

		@Override
		public void onAllItemOptimizeFinished() {
			// The need-optimize flags are cleared before the branch below, so the next optimize
			// click starts from setAllProblemItemNeedOptimize again. Unlike
			// onAllItemDiagnoseFinished, unchecked items are tested first here, and an optimize
			// failure also leads to the optimize-again mode.
			mDiagnoseControler.clearAllProblemItemNeedOptimizeState();
			
			if (mDiagnoseControler.hasNoCheck()) {
				showHasNoCheckMode();
			} else if (mDiagnoseControler.hasProblem() || mDiagnoseControler.hasOptimizeFaild()) {
				showOptimizeFinishAndHasOptimizingMode();
			} else {
				showOptimizeFinishAndNoProblemMode();
			}
		}

		@Override
		public void onOptimizeFail(DiagnosisItem item, int percent) {
			mProgress.setProgress(percent);
		}

		@Override
		public void onDiagnoseStop() {
			// A stopped diagnosis offers "optimize now" only when problems were already found;
			// otherwise it offers only to continue diagnosing.
			if (mDiagnoseControler.hasProblem()) {
				showCancelAndHasOptimizingMode();
			} else {
				showCancelAndNoOptimizingMode();
			}
		}

		@Override
		public void onOptimizeStop(DiagnosisItem item) {
			showCancelOptimizingMode();
		}

		@Override
		public void onDiagnoseBreak() {
			showExceptionMode();
		}
	};
	
	/**
	 * One shared instance serves every "continue diagnosis" button. setStartDiagnosisCallback
	 * replaces the stored callback and returns this, so a mode can bind it in one expression. The
	 * mode that bound it last decides which mode a failed resume restores.
	 */
	class ContinueDiagnosisOnClickListener implements View.OnClickListener {

		private IContinueDiagnosisCallback mCallback;

		public View.OnClickListener setStartDiagnosisCallback(IContinueDiagnosisCallback callback) {
			mCallback = callback;
			return this;
		}
		
		@Override
		public void onClick(View v) {
			// Passing false keeps the current progress, so the resumed run continues the ring from
			// where it stopped instead of jumping back to zero.
			showDiagnosisingMode(false);
			mDiagnoseControler.resumeDiagnosis(new IStartDiagnosisCallback() {
				
				@Override
				public void onDiagnosisStart() {
				}
				
				@Override
				public void onDiagnosisFaild(RouterInfo faildInfo) {
					// A failed resume hands control back to the mode that offered "continue",
					// which redraws itself; a null callback leaves the diagnosing layout on
					// screen.
					if (mCallback != null) {
						mCallback.onContinueDiagnosisFaild();
					}
				}
				
				@Override
				public void onDiagnosisException(int code) {
				}

			});
		}
	}
	
	/**
	 * Lets each mode that offers "continue diagnosis" say how to redraw itself when resuming
	 * fails.
	 */
	interface IContinueDiagnosisCallback {
		void onContinueDiagnosisFaild();
	};
	
	private OnClickListener mDiagnosisOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// While the stored experience-mode flag is set, a tap only shows a toast and no
			// diagnosis starts.
			if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
				ToastUtil.show2Bottom(mActivity, R.string.experience_mode_tip);
			} else {
				// The progress ring is zeroed before the controller starts. The diagnosis list is
				// reset only once the controller reports the start, and a start failure drops the
				// banner back to normal mode.
				showDiagnosisingMode(true);
				mDiagnoseControler.startDiagnosis(new IStartDiagnosisCallback() {
					
					@Override
					public void onDiagnosisStart() {
						mDiagnoseControler.resetDiagnosisList();
					}
					
					@Override
					public void onDiagnosisFaild(RouterInfo faildInfo) {
						showNormalMode();
					}
					
					@Override
					public void onDiagnosisException(int code) {
					}

				});
			}
		}
	};
	
	private ContinueDiagnosisOnClickListener mContinueDiagnosisOnClickListener = new ContinueDiagnosisOnClickListener();
	
	/**
	 * Cancelling diagnosis only asks the controller to stop; the layout changes later, when
	 * onDiagnoseStop arrives through the listener.
	 */
	private OnClickListener mDiagnosisCancelOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mDiagnoseControler.stop();
		}
	};
	
	private OnClickListener mOptimizeOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			handleOptimizeOnClickListener();
		}
	};
	
	/**
	 * Same stop call as diagnosis cancel; the controller's onOptimizeStop callback then switches
	 * to showCancelOptimizingMode.
	 */
	private OnClickListener mOptimizeCancelOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mDiagnoseControler.stop();
		}
	};
	
	/**
	 * Resumes optimizing without zeroing the ring, so progress carries on from the cancelled
	 * point.
	 */
	private OnClickListener mOptimizeContinueOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showOptimizingMode(false);
			mDiagnoseControler.resumeOptimize();
		}
	};
	
	private OnClickListener mDetailOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ActivityUtils.startNewTask(mActivity, DiagnosisActivity.class);
		}
	};
	
	/**
	 * Shared by the cancelled-optimize "ignore" button and the exception mode's right button: it
	 * drops the current diagnosis results and returns to the normal banner.
	 */
	private OnClickListener mIgnoreOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mDiagnoseControler.resetDiagnosisList();
			showNormalMode();
		}
	};
	
	//异常检测
	private OnClickListener mExceptionOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			mDiagnoseControler.gotoDiagnosisExceptionActivity();
		}
	};
	
	/**
	 * With initFirst false no view is looked up and no listener is registered, so the caller must
	 * call buidViews before any other method.
	 */
	public CenterDiagnosisView(Activity activity, boolean initFirst) {
		mActivity = activity;

		if (initFirst) {
			buidViews();
		}
	}
	
	public CenterDiagnosisView(Activity activity) {
		this(activity, true);
	}


	/**
	 * Order matters: problem items are marked for optimizing first, then the ring is zeroed and
	 * the optimizing layout shown, and only then does the controller start.
	 */
	protected void handleOptimizeOnClickListener() {
		mDiagnoseControler.setAllProblemItemNeedOptimize();
		showOptimizingMode(true);
		mDiagnoseControler.startOpimize();
	}
	
	/**
	 * showNormalMode runs before mDiagnoseControler is assigned; this works only because that mode
	 * never touches the controller. Keep new controller calls out of showNormalMode or move the
	 * assignment up.
	 */
	public void buidViews() {
		mDiagnosisBtn = (ImageView)findViewById(R.id.id_banner_diagnosis_btn);

		mUploadSpeedView = (TextView)findViewById(R.id.id_banner_upload_speed);
		mDownloadSpeedView = (TextView)findViewById(R.id.id_banner_download_speed);
		
		mTitle1 = (TextView)findViewById(R.id.banner_diagnosis_title1);
		mTitle2 = (TextView)findViewById(R.id.banner_diagnosis_title2);
		
		mNetStateLayout = findViewById(R.id.id_banner_network_state_layout);
		
		mLeftBtn = (Button)findViewById(R.id.id_banner_left_btn);
		mRightBtn = (Button)findViewById(R.id.id_banner_right_btn);
		
		mProgress = (RoundProgressBar)findViewById(R.id.id_banner_progress);
		mForegroundView = (ImageView)findViewById(R.id.foreground);
		
		showNormalMode();

		// The controller belongs to the application, so diagnosis state outlives this view. The
		// listener added here keeps a reference to this object and its Activity until onDestroy
		// removes it.
		mDiagnoseControler = ((RouterApplication)mActivity.getApplication()).mDiagnoseControler;
		mDiagnoseControler.addDiagnoseControlerListener(mDiagnoseControlerListener);
	}
	
	public void reset() {
		showNormalMode();
		// The banner is redrawn first, then the shared controller's state is reset.
		mDiagnoseControler.reset();
	}
	
	public void onDestroy() {
		mDiagnoseControler.removeDiagnoseControlerListener(mDiagnoseControlerListener);
	}
	
	/**
	 * All view lookups go through this method, so an override can change where views are found.
	 */
	protected View findViewById(int id) {
		return mActivity.findViewById(id);
	}
	
	/**
	 * true gives the green background with white text, used for the main action; false gives the
	 * white background with gray text, used for cancel, ignore and detail buttons.
	 */
	private void setBtnStyle(Button btn, boolean style_ok) {
		if (style_ok) {
			btn.setBackgroundResource(R.drawable.selector_green_btn);
			btn.setTextColor(btn.getContext().getResources().getColor(R.color.common_btn_color_white));
		} else {
			btn.setBackgroundResource(R.drawable.selector_white_btn);
			btn.setTextColor(btn.getContext().getResources().getColor(R.color.common_btn_color_gray));
		}
	}

	/**
	 * Up and down speeds are each wrapped in FileSizeValue, and its string fills the placeholder
	 * of the matching string resource.
	 */
	public void notifyDataChanged(RouterInfo routerInfo) {
		Resources res = mActivity.getResources();
		mUploadSpeedView.setText(res.getString(R.string.banner_upload_speed, new FileSizeValue(routerInfo.getUpSpeed()).toString()));
		mDownloadSpeedView.setText(res.getString(R.string.banner_download_speed, new FileSizeValue(routerInfo.getDownSpeed()).toString()));
	}

	/**
	 * Fixed strings from resources stand in for speeds, since no router data feeds this mode.
	 */
	public void setExperienceMode() {
		setSpeedView(mActivity.getString(R.string.experience_mode_upload_speed), mActivity.getString(R.string.experience_mode_download_speed));
		showNormalMode();
	}
	
	public void setSpeedView(String uploadSpeed, String downloadSpeed) {
		mUploadSpeedView.setText(uploadSpeed);
		mDownloadSpeedView.setText(downloadSpeed);
	}
	
	/**
	 * Clears any running animation first so repeated calls don't stack rotations. The light image
	 * spins a full 360 degrees about its own centre every 800 ms, with linear speed and a repeat
	 * count of -1, so it keeps turning until cleared.
	 */
	private void showLoadingForeground() {
		mForegroundView.clearAnimation();
		mForegroundView.setImageResource(R.drawable.diagnosis_loading_lignt);
		RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(800);
		rotate.setRepeatCount(-1);
		rotate.setInterpolator(new LinearInterpolator());
		mForegroundView.setAnimation(rotate);
		mForegroundView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clearing the animation stops the loading spin before the static circle image is shown.
	 */
	private void showNormalForeground() {
		mForegroundView.clearAnimation();
		mForegroundView.setImageResource(R.drawable.ic_circle_blueing);
		mForegroundView.setVisibility(View.VISIBLE);
	}
	
	//首次引导
	public void showFirstGuidanceMode() {
		// Same layout as the normal mode except for the titles; the button still starts a full
		// diagnosis.
		mDiagnosisBtn.setImageResource(R.drawable.icon_detection);
		mDiagnosisBtn.setVisibility(View.VISIBLE);
		
		mProgress.setVisibility(View.GONE);
		
		mTitle1.setText(R.string.banner_first_guide);
		mTitle1.setVisibility(View.VISIBLE);
		mTitle2.setText(R.string.banner_suggest_optimize);
		mTitle2.setVisibility(View.VISIBLE);
		
		mNetStateLayout.setVisibility(View.VISIBLE);	
		
		mLeftBtn.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_start_diagnosis);
		mRightBtn.setOnClickListener(mDiagnosisOnClickListener);
		setBtnStyle(mRightBtn, true);
		
		showNormalForeground();
	}
	//过期引导
	public void showOverdueGuidanceMode() {
		// Differs from the first-guide mode only in the first title and the button text; the click
		// still starts a diagnosis.
		mDiagnosisBtn.setImageResource(R.drawable.icon_detection);
		mDiagnosisBtn.setVisibility(View.VISIBLE);
		
		mProgress.setVisibility(View.GONE);
		
		mTitle1.setText(R.string.banner_overdue_guide);
		mTitle1.setVisibility(View.VISIBLE);
		mTitle2.setText(R.string.banner_suggest_optimize);
		mTitle2.setVisibility(View.VISIBLE);
		
		mNetStateLayout.setVisibility(View.VISIBLE);
		
		mLeftBtn.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_optimize_now);
		mRightBtn.setOnClickListener(mDiagnosisOnClickListener);
		setBtnStyle(mRightBtn, true);
		
		showNormalForeground();
	}

	/**正常模式*/
	public void showNormalMode() {
		
		// Idle state: the speed layout is visible, one green button starts a diagnosis, and the
		// progress ring is hidden.
		mDiagnosisBtn.setImageResource(R.drawable.icon_detection);
		mDiagnosisBtn.setVisibility(View.VISIBLE);
		
		mProgress.setVisibility(View.GONE);
		
		mTitle1.setText(R.string.banner_maintain_the_best_states);
		mTitle1.setVisibility(View.VISIBLE);
		mTitle2.setText(R.string.banner_optimize_my_srouter);
		mTitle2.setVisibility(View.VISIBLE);
		
		mNetStateLayout.setVisibility(View.VISIBLE);
		
		mLeftBtn.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_start_diagnosis);
		mRightBtn.setOnClickListener(mDiagnosisOnClickListener);
		setBtnStyle(mRightBtn, true);
		
		showNormalForeground();
	}
	
	/**诊断中*/	
	public void showDiagnosisingMode(boolean resetProgress) {
		
		// Only a fresh start passes true; a resume keeps the current percent.
		if (resetProgress) {
			mProgress.setProgress(0);
		}
		
		mDiagnosisBtn.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		
		mTitle1.setText(R.string.banner_diagnosising);
		mTitle1.setVisibility(View.VISIBLE);
		
		// Left blank until onDiagnoseStart writes the name of the item being checked.
		mTitle2.setText(""); 
		mTitle2.setVisibility(View.VISIBLE);
		
		mNetStateLayout.setVisibility(View.GONE);
		
		mRightBtn.setVisibility(View.GONE);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setText(R.string.banner_cancel);
		// While diagnosing, the only control is cancel, which stops the controller.
		mLeftBtn.setOnClickListener(mDiagnosisCancelOnClickListener);
		setBtnStyle(mLeftBtn, false);
		
		// The ring shows a percent during work and switches to a score unit in the finished modes.
		mProgress.setUnit("%");
		mProgress.setTextColor(R.color.score_normal_text_color);
		showLoadingForeground();
	}
	
	/**异常诊断取消*/
	public void showCancelAndNoOptimizingMode() {
		
		mDiagnosisBtn.setImageResource(R.drawable.diagnosis_icon_warning);
		mDiagnosisBtn.setVisibility(View.VISIBLE);
		
		mProgress.setVisibility(View.GONE);
		
		mTitle1.setText(R.string.banner_suggest_reoptimize);
		mTitle1.setVisibility(View.VISIBLE);
		mTitle2.setText(R.string.banner_cancel_and_no_optimizing);
		mTitle2.setVisibility(View.VISIBLE);
		
		mNetStateLayout.setVisibility(View.GONE);
		
		mLeftBtn.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_contiue_diagnosis);
		// Rebinding the shared continue listener with a callback that redraws this same mode if
		// resuming fails.
		mRightBtn.setOnClickListener(mContinueDiagnosisOnClickListener.setStartDiagnosisCallback(new IContinueDiagnosisCallback() {
			@Override
			public void onContinueDiagnosisFaild() {
				showCancelAndNoOptimizingMode();
			}
		}));
		setBtnStyle(mRightBtn, true);
		
		showNormalForeground();
	}
	
	public void showCancelAndHasOptimizingMode() {
		
		mDiagnosisBtn.setImageResource(R.drawable.diagnosis_icon_warning);
		mDiagnosisBtn.setVisibility(View.VISIBLE);
		
		mProgress.setVisibility(View.GONE);
		
		mTitle1.setText(R.string.banner_suggest_reoptimize);
		mTitle1.setVisibility(View.VISIBLE);
		// The title is formatted with the number of problems found before the stop.
		mTitle2.setText(mTitle2.getResources().getString(
				R.string.banner_cancel_and_has_optimizing, mDiagnoseControler.getHasProblemCount()));
		mTitle2.setVisibility(View.VISIBLE);
		
		mNetStateLayout.setVisibility(View.GONE);
		
		mLeftBtn.setText(R.string.banner_contiue_diagnosis);
		mLeftBtn.setOnClickListener(mContinueDiagnosisOnClickListener.setStartDiagnosisCallback(new IContinueDiagnosisCallback() {
			@Override
			public void onContinueDiagnosisFaild() {
				showCancelAndHasOptimizingMode();
			}
		}));
		mLeftBtn.setVisibility(View.VISIBLE);
		
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_on_click_optimize);
		mRightBtn.setOnClickListener(mOptimizeOnClickListener);
		
		setBtnStyle(mLeftBtn, true);
		setBtnStyle(mRightBtn, true);
		
		showNormalForeground();
	}
	
	public void showFinishAndHasOptimizingMode() {

		mDiagnosisBtn.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		
		mTitle1.setText(R.string.banner_finish_diagnosis);
		mTitle1.setVisibility(View.VISIBLE);
		// The second title is filled from one format string with three values: the score, its
		// health label from getHealthStr and the problem count. For example, a score of 75 gets
		// the second-band label.
		mTitle2.setText(mTitle1.getResources().getString(
				R.string.banner_finish_and_has_optimizing, mDiagnoseControler.getScore(), getHealthStr(mDiagnoseControler.getScore()),
				mDiagnoseControler.getHasProblemCount()));
		mTitle2.setVisibility(View.VISIBLE);
		
		mNetStateLayout.setVisibility(View.GONE);
		
		mLeftBtn.setText(R.string.banner_on_click_optimize);
		mLeftBtn.setOnClickListener(mOptimizeOnClickListener);
		mLeftBtn.setVisibility(View.VISIBLE);
		
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_show_detail);
		mRightBtn.setOnClickListener(mDetailOnClickListener);
		
		setBtnStyle(mLeftBtn, true);
		setBtnStyle(mRightBtn, false);
		
		// The ring now shows the score instead of a percent, using the points unit.
		mProgress.setUnit("分");
		mProgress.setProgress(mDiagnoseControler.getScore());
		// A score of 90 or more keeps the normal color; anything lower switches to the low-score
		// color.
		if (mDiagnoseControler.getScore() >= SCORE_BOUNDARY) {
			mProgress.setTextColor(R.color.score_normal_text_color);
		} else {
			mProgress.setTextColor(R.color.score_low_text_color);
		}
		
		showNormalForeground();
	}
	
	/**
	 * Four bands by score: above 90, 61 to 90, 31 to 60, and 30 or below. For example, 61 falls in
	 * the second band, 60 in the third and 30 in the last; negative scores also land in the last
	 * band.
	 */
	private String getHealthStr(int score) {
		
		if (score > SCORE_BOUNDARY) {
			return "运营健康";
		} else if (score > 60) {
			return "不健康";
		} else if (score > 30) {
			return "很不健康";
		} else {
			return "极不健康";
		}
	}

	
	/**
	 * Mirrors showDiagnosisingMode, but the cancel button is bound to the optimize-cancel
	 * listener.
	 */
	public void showOptimizingMode(boolean resetProgress) {
		
		if (resetProgress) {
			mProgress.setProgress(0);
		}
		
		mDiagnosisBtn.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		
		mTitle1.setText(R.string.banner_optimizing);
		mTitle1.setVisibility(View.VISIBLE);
		
		mTitle2.setText(""); 
		mTitle2.setVisibility(View.VISIBLE);
		
		mNetStateLayout.setVisibility(View.GONE);
		
		mRightBtn.setVisibility(View.GONE);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setText(R.string.banner_cancel);
		mLeftBtn.setOnClickListener(mOptimizeCancelOnClickListener);
		setBtnStyle(mLeftBtn, false);
		
		mProgress.setUnit("%");
		mProgress.setTextColor(R.color.score_normal_text_color);
		showLoadingForeground();
	}
	
	/**
	 * The first title carries the number of problems still left, and the second title is hidden.
	 * The user can either ignore them, which resets to normal, or continue optimizing from the
	 * current progress.
	 */
	public void showCancelOptimizingMode() {
		
		mDiagnosisBtn.setImageResource(R.drawable.diagnosis_icon_warning);
		mDiagnosisBtn.setVisibility(View.VISIBLE);
		
		mProgress.setVisibility(View.GONE);
		
		mTitle1.setText(mTitle1.getResources().getString(
				R.string.banner_remain_optimizing, mDiagnoseControler.getHasProblemCount()));
		mTitle1.setVisibility(View.VISIBLE);
		mTitle2.setVisibility(View.GONE);
		
		mNetStateLayout.setVisibility(View.GONE);
		
		mLeftBtn.setText(R.string.banner_ignore);
		mLeftBtn.setOnClickListener(mIgnoreOnClickListener);
		mLeftBtn.setVisibility(View.VISIBLE);
		
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_continue_optimizing);
		mRightBtn.setOnClickListener(mOptimizeContinueOnClickListener);
		
		setBtnStyle(mLeftBtn, false);
		setBtnStyle(mRightBtn, true);
		
		showNormalForeground();
	}
	
	/**
	 * The ring is set to 100 directly rather than from getScore, since this mode is reached only
	 * when no problem and no unchecked item remain.
	 */
	public void showFinishAndNoOptimizingMode() {

		mDiagnosisBtn.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		
		mTitle1.setText(R.string.banner_diagnosising_full_score);
		mTitle1.setVisibility(View.VISIBLE);
		mTitle2.setText(R.string.banner_congratulation);
		mTitle2.setVisibility(View.VISIBLE);
		
		mNetStateLayout.setVisibility(View.VISIBLE);
		
		mLeftBtn.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_show_detail);
		mRightBtn.setOnClickListener(mDetailOnClickListener);
		
		mProgress.setUnit("分");
		mProgress.setProgress(100);
		mProgress.setTextColor(R.color.score_normal_text_color);
		setBtnStyle(mRightBtn, false);
		
		showNormalForeground();
	}
	
	/**
	 * Shown when the controller reports a break. The left button opens the controller's exception
	 * screen; the right one acknowledges and resets to normal through the ignore listener.
	 */
	public void showExceptionMode() {

		mDiagnosisBtn.setImageResource(R.drawable.diagnosis_icon_warning);
		mDiagnosisBtn.setVisibility(View.VISIBLE);
		
		mProgress.setVisibility(View.GONE);
		
		mTitle1.setText(R.string.banner_exception);
		mTitle1.setVisibility(View.VISIBLE);
		mTitle2.setVisibility(View.GONE);
		
		mNetStateLayout.setVisibility(View.GONE);
		
		mLeftBtn.setText(R.string.banner_check_exception);
		mLeftBtn.setOnClickListener(mExceptionOnClickListener);
		mLeftBtn.setVisibility(View.VISIBLE);
		
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_i_know);
		mRightBtn.setOnClickListener(mIgnoreOnClickListener);
		
		setBtnStyle(mLeftBtn, false);
		setBtnStyle(mRightBtn, true);
		
		showNormalForeground();
	}
	
	/**
	 * Reuses the full finished-with-problems layout and then overrides only the first title, so
	 * this call must come after showFinishAndHasOptimizingMode or its title would be overwritten.
	 */
	public void showOptimizeFinishAndHasOptimizingMode() {
		
		showFinishAndHasOptimizingMode();
		mTitle1.setText(R.string.banner_finish_optimize);
	}
	
	/**
	 * Same layout as showFinishAndNoOptimizingMode, shown after an optimize run that leaves no
	 * problems.
	 */
	public void showOptimizeFinishAndNoProblemMode() {

		mDiagnosisBtn.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		
		mTitle1.setText(R.string.banner_diagnosising_full_score);
		mTitle1.setVisibility(View.VISIBLE);
		mTitle2.setText(R.string.banner_congratulation);
		mTitle2.setVisibility(View.VISIBLE);
		
		mNetStateLayout.setVisibility(View.VISIBLE);
		
		mLeftBtn.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_show_detail);
		mRightBtn.setOnClickListener(mDetailOnClickListener);
		
		mProgress.setUnit("分");
		mProgress.setProgress(100);
		mProgress.setTextColor(R.color.score_normal_text_color);
		
		setBtnStyle(mRightBtn, false);
		
		showNormalForeground();
	}

	
	/**
	 * The second title shows how many items went unchecked. Only the right button's style is set
	 * here, so the left button keeps the style of the mode shown before.
	 */
	public void showFinishAndHasNoDiagnosisMode(){
		mDiagnosisBtn.setImageResource(R.drawable.diagnosis_icon_warning);
		mDiagnosisBtn.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);

		mTitle1.setText(R.string.banner_finish_part_diagnosis);
		mTitle1.setVisibility(View.VISIBLE);
		mTitle2.setText(mActivity.getString(R.string.banner_no_check, mDiagnoseControler.getNoCheckCount()));
		mTitle2.setVisibility(View.VISIBLE);

		mNetStateLayout.setVisibility(View.GONE);

		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setText(R.string.banner_contiue_diagnosis);
		mLeftBtn.setOnClickListener(mContinueDiagnosisOnClickListener.setStartDiagnosisCallback(new IContinueDiagnosisCallback() {
			@Override
			public void onContinueDiagnosisFaild() {
				showFinishAndHasNoDiagnosisMode();
			}
		}));
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_show_detail);
		mRightBtn.setOnClickListener(mDetailOnClickListener);
		setBtnStyle(mRightBtn, true);

		showNormalForeground();
		// The hidden ring is zeroed so that the next time it is shown it starts from 0.
		mProgress.setProgress(0);
	}
	
	/**
	 * Shown after an optimize run that still has unchecked items; it offers to continue
	 * diagnosing, and a failed resume redraws this mode.
	 */
	public void showHasNoCheckMode(){
		mDiagnosisBtn.setImageResource(R.drawable.diagnosis_icon_warning);
		mDiagnosisBtn.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);

		mTitle1.setText(R.string.banner_finish_part_optimize);
		mTitle1.setVisibility(View.VISIBLE);
		mTitle2.setText(mActivity.getString(R.string.banner_no_check, mDiagnoseControler.getNoCheckCount()));
		mTitle2.setVisibility(View.VISIBLE);

		mNetStateLayout.setVisibility(View.GONE);

		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setText(R.string.banner_contiue_diagnosis);
		mLeftBtn.setOnClickListener(mContinueDiagnosisOnClickListener.setStartDiagnosisCallback(new IContinueDiagnosisCallback() {
			@Override
			public void onContinueDiagnosisFaild() {
				showHasNoCheckMode();
			}
		}));
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText(R.string.banner_show_detail);
		mRightBtn.setOnClickListener(mDetailOnClickListener);
		setBtnStyle(mRightBtn, true);

		showNormalForeground();
		mProgress.setProgress(0);
	}
}
