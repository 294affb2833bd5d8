/*
 * Adapts the banner diagnosis view for the detect screen. Each override first lets the base class
 * set up its state, then shows or hides the left and right buttons and the network-state layout
 * for that state.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.ToastHelper;

public class DiagnosisDetectView extends BannerDiagnosisView {

    public DiagnosisDetectView(Activity act) {
        super(act);
    }

    @Override
    protected void onStartDiagnosis() {
        // Optimizing starts only when at least one item is selected; otherwise a top toast reports
        // that nothing was chosen.
        if (diagnosisManager.getNeedOptimizeCount() <= 0) {
            ToastHelper.showTopToast(activity, R.string.diagnosis_no_select_optimization);
        } else {
            showOptimizing(true);
            diagnosisManager.startOptimize();
        }
    }

    @Override
    public void showFinishDiagnosis() {
        super.showFinishDiagnosis();

        rightButton.setVisibility(View.GONE);
        // The left button appears only when problems were found.
        if (diagnosisManager.getProblemCount() > 0) {
            leftButton.setVisibility(View.VISIBLE);
        } else {
            leftButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFullScore() {
        super.showFullScore();

        rightButton.setVisibility(View.GONE);
        networkStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void showPerfectScore() {
        super.showPerfectScore();

        rightButton.setVisibility(View.GONE);
        networkStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRemainOptimizing() {
        super.showRemainOptimizing();

        leftButton.setVisibility(View.GONE);
    }

    @Override
    public void showException() {
        super.showException();

        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        // The exception state replaces the title with a detection-result heading and shows a
        // subtitle saying the Internet is not connected.
        titleView.setText("检测结果");
        subtitleView.setText("未连接互联网！");
        subtitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOptimizeFinished() {
        super.showOptimizeFinished();

        rightButton.setVisibility(View.GONE);
    }
}
