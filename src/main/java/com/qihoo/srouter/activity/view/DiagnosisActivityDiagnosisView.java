/*
 * Adapts the parent CenterDiagnosisView to this diagnosis screen. Each state override first runs
 * the parent's version of that state and then hides buttons or the network-state layout, so these
 * visibility choices replace the parent's. Optimization starts only when the controller reports at
 * least one item to optimize.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.ToastUtil;

public class DiagnosisActivityDiagnosisView extends CenterDiagnosisView {
    public DiagnosisActivityDiagnosisView(Activity activity) {
        super(activity);
    }
    
    @Override
    protected void handleOptimizeOnClickListener() {
        // With a count of zero or less, a toast is shown at the top and neither the optimizing
        // display nor the controller's optimize call runs.
        if (mDiagnoseControler.getNeedOptimizeCount() <= 0) {
            ToastUtil.show2Top(mActivity, R.string.diagnosis_no_select_optimization);
            return;
        }
        // The optimizing display is switched on before the controller starts, so the view is
        // already in that state when the work begins.
        showOptimizingMode(true);
        mDiagnoseControler.startOpimize();
    }
    
    @Override
    public void showFinishAndHasOptimizingMode() {
        super.showFinishAndHasOptimizingMode();
        mRightBtn.setVisibility(View.GONE);
        // The left button stays visible only while the controller still reports at least one
        // problem.
        if (mDiagnoseControler.getHasProblemCount() > 0) {
            mLeftBtn.setVisibility(View.VISIBLE);
        } else {
            mLeftBtn.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void showFinishAndNoOptimizingMode() {
        super.showFinishAndNoOptimizingMode();
        mRightBtn.setVisibility(View.GONE);
        mNetStateLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void showOptimizeFinishAndNoProblemMode() {
        super.showOptimizeFinishAndNoProblemMode();
        mRightBtn.setVisibility(View.GONE);
        mNetStateLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void showCancelOptimizingMode() {
        super.showCancelOptimizingMode();
        mLeftBtn.setVisibility(View.GONE);
    }
    
    @Override
    public void showExceptionMode() {
        super.showExceptionMode();
        mLeftBtn.setVisibility(View.GONE);
        mRightBtn.setVisibility(View.GONE);
        // The titles are set after super, so they replace whatever the parent put in them for this
        // state.
        mTitle1.setText("检测结果");
        mTitle2.setText("未连接互联网！");
        mTitle2.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOptimizeFinishAndHasOptimizingMode() {
        super.showOptimizeFinishAndHasOptimizingMode();
        mRightBtn.setVisibility(View.GONE);
    }
}
