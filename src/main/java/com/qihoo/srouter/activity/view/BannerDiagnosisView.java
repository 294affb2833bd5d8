/*
 * Drives a banner that walks the user through a router diagnosis and optimization flow by
 * switching one set of views between states: idle, diagnosing, optimizing, results, partial
 * completion and error. Every show method sets the visibility of each banner view, plus the text
 * and click handler of each button it shows. The visible state therefore follows the last call,
 * although a button's style and the ring's progress value can carry over from earlier states. The
 * controller comes from the application object in bindViews and reports back through a
 * DiagnosisStateListener, which picks the next show method. bindViews must run before any show
 * method reads controller data or any listener event arrives.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.diagnosis.DiagnoseController;
import com.qihoo.srouter.diagnosis.DiagnosisViewCallback;

public class BannerDiagnosisView {
    protected Activity activity;
    protected TextView titleView;
    protected TextView subtitleView;
    protected ImageView diagnosisIcon;
    protected RoundProgressBar progressBar;
    protected View networkStateLayout;
    protected TextView uploadSpeedView;
    protected TextView downloadSpeedView;
    protected Button rightButton;
    protected Button leftButton;
    protected ImageView foregroundIcon;
    /**
     * Assigned only in bindViews, from the application's routerManager field, so every banner in
     * the app shares it; it stays null until bindViews runs.
     */
    protected DiagnoseController diagnosisManager;
    /**
     * The same instance is registered in bindViews and removed in unbind, so removal matches the
     * registration.
     */
    protected DiagnosisViewCallback diagnosisListener;

    public BannerDiagnosisView(Activity owner) {
        this(owner, true);
    }

    /**
     * The listener is created before binding because bindViews registers it; with needBind false,
     * every view field and the controller stay null until the caller invokes bindViews.
     */
    public BannerDiagnosisView(Activity owner, boolean needBind) {
        this.diagnosisListener = new DiagnosisStateListener(this);
        this.activity = owner;
        if (needBind) {
            bindViews();
        }
    }

    /**
     * The problem items are selected before startOptimize is called, and the banner switches to
     * the optimizing layout with progress reset to zero before the controller starts.
     */
    protected void onStartDiagnosis() {
        this.diagnosisManager.selectProblemItems();
        showOptimizing(true);
        this.diagnosisManager.startOptimize();
    }

    /**
     * Looks up every banner view in the whole activity layout, shows the idle state, then fetches
     * the shared controller and registers the listener.
     */
    public void bindViews() {
        this.diagnosisIcon = (ImageView) findChild(R.id.id_banner_diagnosis_btn);
        this.uploadSpeedView = (TextView) findChild(R.id.id_banner_upload_speed);
        this.downloadSpeedView = (TextView) findChild(R.id.id_banner_download_speed);
        this.titleView = (TextView) findChild(R.id.banner_diagnosis_title1);
        this.subtitleView = (TextView) findChild(R.id.banner_diagnosis_title2);
        this.networkStateLayout = findChild(R.id.id_banner_network_state_layout);
        this.leftButton = (Button) findChild(R.id.id_banner_left_btn);
        this.rightButton = (Button) findChild(R.id.id_banner_right_btn);
        this.progressBar = (RoundProgressBar) findChild(R.id.id_banner_progress);
        this.foregroundIcon = (ImageView) findChild(R.id.foreground);
        // Runs before the controller is assigned, which works because the idle layout reads no
        // controller data.
        showIdle();
        this.diagnosisManager = ((RouterApplication) this.activity.getApplication()).routerManager;
        this.diagnosisManager.addListener(this.diagnosisListener);
    }

    /**
     * Only detaches from the controller; view references and click handlers stay in place.
     */
    public void unbind() {
        this.diagnosisManager.removeListener(this.diagnosisListener);
    }

    /**
     * Searches the activity's whole content rather than a banner root, so the banner ids must be
     * unique in the activity; being protected, it can be overridden to search another root.
     */
    protected View findChild(int id) {
        return this.activity.findViewById(id);
    }

    /**
     * Handlers are built once per banner and reused on every state change; each holds this banner
     * as its owner.
     */
    private View.OnClickListener startClickListener = new BannerStartClickListener(this);
    /**
     * Reused by the reoptimize, optimize-result and partial-done states, each passing its own
     * action to setCallback, whose return value becomes that button's click listener.
     */
    private CallbackClick dismissListener = new CallbackClick(this);

    private View.OnClickListener cancelDiagnosisListener = new ProfileRefreshClick(this);

    private View.OnClickListener optimizeClickListener = new OwnerCheckClick(this);

    private View.OnClickListener cancelOptimizeListener = new SecondRefreshClick(this);

    private View.OnClickListener continueOptimizeListener = new ResetAndRefreshClick(this);

    private View.OnClickListener showDetailListener = new DiagnosisOpenClick(this);

    private View.OnClickListener ignoreListener = new RefreshAndCloseClick(this);

    private View.OnClickListener checkExceptionListener = new HelpOpenClick(this);

    /**
     * Primary buttons get the green selector with white text, others the white selector with gray
     * text; both branches set background and color, so a restyled button never keeps its previous
     * look.
     */
    private void styleButton(Button view, boolean primary) {
        if (primary) {
            view.setBackgroundResource(R.drawable.selector_green_btn);
            view.setTextColor(view.getContext().getResources().getColor(R.color.common_btn_color_white));
            return;
        }
        view.setBackgroundResource(R.drawable.selector_white_btn);
        view.setTextColor(view.getContext().getResources().getColor(R.color.common_btn_color_gray));
    }

    /**
     * Drops any running animation, swaps in the loading image and spins it one full turn every 800
     * ms about its own center (pivot type 1 with 0.5, 0.5), repeating forever (count -1) at an
     * even speed.
     */
    private void startRotateAnimation() {
        this.foregroundIcon.clearAnimation();
        this.foregroundIcon.setImageResource(R.drawable.diagnosis_loading_lignt);
        RotateAnimation r = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        r.setDuration(800);
        r.setRepeatCount(-1);
        r.setInterpolator(new LinearInterpolator());
        this.foregroundIcon.setAnimation(r);
        this.foregroundIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the spin and puts back the static circle image; the icon stays visible, so non-busy
     * states still show a foreground image.
     */
    private void stopLoadingAnimation() {
        this.foregroundIcon.clearAnimation();
        this.foregroundIcon.setImageResource(R.drawable.ic_circle_blueing);
        this.foregroundIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Idle layout: detection icon and network-state block shown, progress ring hidden, and only
     * the right button, styled primary, which starts a diagnosis.
     */
    public void showIdle() {
        this.diagnosisIcon.setImageResource(R.drawable.icon_detection);
        this.diagnosisIcon.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.titleView.setText(R.string.banner_maintain_the_best_states);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(R.string.banner_optimize_my_srouter);
        this.subtitleView.setVisibility(View.VISIBLE);
        this.networkStateLayout.setVisibility(View.VISIBLE);
        this.leftButton.setVisibility(View.GONE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(R.string.banner_start_diagnosis);
        this.rightButton.setOnClickListener(this.startClickListener);
        styleButton(this.rightButton, true);
        stopLoadingAnimation();
    }

    /**
     * With resetProgress false the ring keeps its current value; the subtitle is emptied so the
     * listener's per-item text can fill it, the ring unit is percent, and only a secondary Cancel
     * button remains.
     */
    public void showDiagnosing(boolean resetProgress) {
        if (resetProgress) {
            this.progressBar.setProgress(0);
        }
        this.diagnosisIcon.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.titleView.setText(R.string.banner_diagnosising);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText("");
        this.subtitleView.setVisibility(View.VISIBLE);
        this.networkStateLayout.setVisibility(View.GONE);
        this.rightButton.setVisibility(View.GONE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setText(R.string.banner_cancel);
        this.leftButton.setOnClickListener(this.cancelDiagnosisListener);
        styleButton(this.leftButton, false);
        this.progressBar.setUnit("%");
        this.progressBar.setTextColor(R.color.score_normal_text_color);
        startRotateAnimation();
    }

    /**
     * Warning layout with only a primary right button, whose handler is the shared dismiss
     * listener carrying a ReoptimizeAction that calls showReoptimize again.
     */
    public void showReoptimize() {
        this.diagnosisIcon.setImageResource(R.drawable.diagnosis_icon_warning);
        this.diagnosisIcon.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.titleView.setText(R.string.banner_suggest_reoptimize);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(R.string.banner_cancel_and_no_optimizing);
        this.subtitleView.setVisibility(View.VISIBLE);
        this.networkStateLayout.setVisibility(View.GONE);
        this.leftButton.setVisibility(View.GONE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(R.string.banner_contiue_diagnosis);
        this.rightButton.setOnClickListener(this.dismissListener.setCallback(new ReoptimizeAction(this)));
        styleButton(this.rightButton, true);
        stopLoadingAnimation();
    }

    /**
     * Both buttons are primary: the left uses the dismiss listener with an OptimizeAction that
     * redisplays this layout, the right starts optimizing; the subtitle uses the problem count at
     * the moment of the call.
     */
    public void showOptimizeResult() {
        this.diagnosisIcon.setImageResource(R.drawable.diagnosis_icon_warning);
        this.diagnosisIcon.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.titleView.setText(R.string.banner_suggest_reoptimize);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(this.subtitleView.getResources().getString(R.string.banner_cancel_and_has_optimizing, Integer.valueOf(this.diagnosisManager.getProblemCount())));
        this.subtitleView.setVisibility(View.VISIBLE);
        this.networkStateLayout.setVisibility(View.GONE);
        this.leftButton.setText(R.string.banner_contiue_diagnosis);
        this.leftButton.setOnClickListener(this.dismissListener.setCallback(new OptimizeAction(this)));
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(R.string.banner_on_click_optimize);
        this.rightButton.setOnClickListener(this.optimizeClickListener);
        styleButton(this.leftButton, true);
        styleButton(this.rightButton, true);
        stopLoadingAnimation();
    }

    /**
     * Shows the score on the ring in score units, and formats the subtitle with the score, its
     * scoreLevel label and the problem count; left is a primary optimize button, right a secondary
     * detail button.
     */
    public void showFinishDiagnosis() {
        this.diagnosisIcon.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.titleView.setText(R.string.banner_finish_diagnosis);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(this.titleView.getResources().getString(R.string.banner_finish_and_has_optimizing, Integer.valueOf(this.diagnosisManager.getScore()), scoreLevel(this.diagnosisManager.getScore()), Integer.valueOf(this.diagnosisManager.getProblemCount())));
        this.subtitleView.setVisibility(View.VISIBLE);
        this.networkStateLayout.setVisibility(View.GONE);
        this.leftButton.setText(R.string.banner_on_click_optimize);
        this.leftButton.setOnClickListener(this.optimizeClickListener);
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(R.string.banner_show_detail);
        this.rightButton.setOnClickListener(this.showDetailListener);
        styleButton(this.leftButton, true);
        styleButton(this.rightButton, false);
        // Switches the ring from percent to the score unit; the diagnosing and optimizing layouts
        // put percent back.
        this.progressBar.setUnit("分");
        this.progressBar.setProgress(this.diagnosisManager.getScore());
        // A score of 90 or more keeps the normal color: 90 is normal and 89 gets the low color.
        // scoreLevel uses a strict > 90, so a score of 90 shows the second label in the normal
        // color.
        if (this.diagnosisManager.getScore() >= 90) {
            this.progressBar.setTextColor(R.color.score_normal_text_color);
        } else {
            this.progressBar.setTextColor(R.color.score_low_text_color);
        }
        stopLoadingAnimation();
    }

    /**
     * Maps a score to one of four labels by strict lower bounds: above 90 the first, 61 to 90 the
     * second, 31 to 60 the third, and 30 or less (negatives included) the last. For example, 91
     * gives the first label and 60 gives the third.
     */
    private String scoreLevel(int score) {
        if (score > 90) {
            return "运营健康";
        }
        if (score > 60) {
            return "不健康";
        }
        if (score > 30) {
            return "很不健康";
        }
        return "极不健康";
    }

    /**
     * Same layout as showDiagnosing but with the optimizing title, and its Cancel button uses
     * cancelOptimizeListener instead of cancelDiagnosisListener.
     */
    public void showOptimizing(boolean resetProgress) {
        if (resetProgress) {
            this.progressBar.setProgress(0);
        }
        this.diagnosisIcon.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.titleView.setText(R.string.banner_optimizing);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText("");
        this.subtitleView.setVisibility(View.VISIBLE);
        this.networkStateLayout.setVisibility(View.GONE);
        this.rightButton.setVisibility(View.GONE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setText(R.string.banner_cancel);
        this.leftButton.setOnClickListener(this.cancelOptimizeListener);
        styleButton(this.leftButton, false);
        this.progressBar.setUnit("%");
        this.progressBar.setTextColor(R.color.score_normal_text_color);
        startRotateAnimation();
    }

    /**
     * Puts the remaining problem count from the controller into the title and hides the subtitle;
     * the left button uses the ignore handler and the right the continue handler.
     */
    public void showRemainOptimizing() {
        this.diagnosisIcon.setImageResource(R.drawable.diagnosis_icon_warning);
        this.diagnosisIcon.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.titleView.setText(this.titleView.getResources().getString(R.string.banner_remain_optimizing, Integer.valueOf(this.diagnosisManager.getProblemCount())));
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setVisibility(View.GONE);
        this.networkStateLayout.setVisibility(View.GONE);
        this.leftButton.setText(R.string.banner_ignore);
        this.leftButton.setOnClickListener(this.ignoreListener);
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(R.string.banner_continue_optimizing);
        this.rightButton.setOnClickListener(this.continueOptimizeListener);
        styleButton(this.leftButton, false);
        styleButton(this.rightButton, true);
        stopLoadingAnimation();
    }

    /**
     * The ring is forced to 100 rather than read from the controller, the network-state block
     * reappears, and only a secondary detail button remains.
     */
    public void showFullScore() {
        this.diagnosisIcon.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.titleView.setText(R.string.banner_diagnosising_full_score);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(R.string.banner_congratulation);
        this.subtitleView.setVisibility(View.VISIBLE);
        this.networkStateLayout.setVisibility(View.VISIBLE);
        this.leftButton.setVisibility(View.GONE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(R.string.banner_show_detail);
        this.rightButton.setOnClickListener(this.showDetailListener);
        this.progressBar.setUnit("分");
        this.progressBar.setProgress(100);
        this.progressBar.setTextColor(R.color.score_normal_text_color);
        styleButton(this.rightButton, false);
        stopLoadingAnimation();
    }

    /**
     * Error layout, reached from onDiagnoseStopped; the right button shares the ignore handler
     * with showRemainOptimizing.
     */
    public void showException() {
        this.diagnosisIcon.setImageResource(R.drawable.diagnosis_icon_warning);
        this.diagnosisIcon.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.titleView.setText(R.string.banner_exception);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setVisibility(View.GONE);
        this.networkStateLayout.setVisibility(View.GONE);
        this.leftButton.setText(R.string.banner_check_exception);
        this.leftButton.setOnClickListener(this.checkExceptionListener);
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(R.string.banner_i_know);
        this.rightButton.setOnClickListener(this.ignoreListener);
        styleButton(this.leftButton, false);
        styleButton(this.rightButton, true);
        stopLoadingAnimation();
    }

    /**
     * Sets the same layout as showFullScore; the listener calls this one from onDiagnoseComplete
     * and showFullScore from onAllFinished.
     */
    public void showPerfectScore() {
        this.diagnosisIcon.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.titleView.setText(R.string.banner_diagnosising_full_score);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(R.string.banner_congratulation);
        this.subtitleView.setVisibility(View.VISIBLE);
        this.networkStateLayout.setVisibility(View.VISIBLE);
        this.leftButton.setVisibility(View.GONE);
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(R.string.banner_show_detail);
        this.rightButton.setOnClickListener(this.showDetailListener);
        this.progressBar.setUnit("分");
        this.progressBar.setProgress(100);
        this.progressBar.setTextColor(R.color.score_normal_text_color);
        styleButton(this.rightButton, false);
        stopLoadingAnimation();
    }

    /**
     * The subtitle is formatted with the optimized item count. Only the right button is restyled,
     * so the left keeps the style the previous state gave it. The hidden ring is reset to 0, so
     * the next layout that shows it without resetting starts from zero.
     */
    public void showPartDiagnosisDone() {
        this.diagnosisIcon.setImageResource(R.drawable.diagnosis_icon_warning);
        this.diagnosisIcon.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.titleView.setText(R.string.banner_finish_part_diagnosis);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(this.activity.getString(R.string.banner_no_check, Integer.valueOf(this.diagnosisManager.getOptimizedItemCount())));
        this.subtitleView.setVisibility(View.VISIBLE);
        this.networkStateLayout.setVisibility(View.GONE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setText(R.string.banner_contiue_diagnosis);
        this.leftButton.setOnClickListener(this.dismissListener.setCallback(new PartDiagnosisAction(this)));
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(R.string.banner_show_detail);
        this.rightButton.setOnClickListener(this.showDetailListener);
        styleButton(this.rightButton, true);
        stopLoadingAnimation();
        this.progressBar.setProgress(0);
    }

    /**
     * Same layout as showPartDiagnosisDone except for the title, and its dismiss action redisplays
     * this optimize variant.
     */
    public void showPartOptimizeDone() {
        this.diagnosisIcon.setImageResource(R.drawable.diagnosis_icon_warning);
        this.diagnosisIcon.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        this.titleView.setText(R.string.banner_finish_part_optimize);
        this.titleView.setVisibility(View.VISIBLE);
        this.subtitleView.setText(this.activity.getString(R.string.banner_no_check, Integer.valueOf(this.diagnosisManager.getOptimizedItemCount())));
        this.subtitleView.setVisibility(View.VISIBLE);
        this.networkStateLayout.setVisibility(View.GONE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setText(R.string.banner_contiue_diagnosis);
        this.leftButton.setOnClickListener(this.dismissListener.setCallback(new PartOptimizeAction(this)));
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText(R.string.banner_show_detail);
        this.rightButton.setOnClickListener(this.showDetailListener);
        styleButton(this.rightButton, true);
        stopLoadingAnimation();
        this.progressBar.setProgress(0);
    }

    /**
     * Builds the finished-diagnosis layout and then replaces only the title, so the score,
     * subtitle and buttons all come from showFinishDiagnosis; the title must be set after that
     * call or it would be overwritten.
     */
    public void showOptimizeFinished() {
        showFinishDiagnosis();
        this.titleView.setText(R.string.banner_finish_optimize);
    }
}
