/*
 * Reacts to events from the diagnosis run by updating DiagnosisActivity's optimize list. The
 * progress, start and stop events it does not need are left empty.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.R;
import com.qihoo.srouter.diagnosis.DiagnosisItem;
import com.qihoo.srouter.diagnosis.DiagnosisViewCallback;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.ToastHelper;

class DiagnosisTaskListener implements DiagnosisViewCallback
{
    final DiagnosisActivity activity;

    DiagnosisTaskListener(DiagnosisActivity activity1)
    {
        activity = activity1;
    }

    @Override
    public void onDiagnoseProgress(DiagnosisItem result, int count)
    {
    }

    @Override
    public void onItemDiagnosed(DiagnosisItem result)
    {
    }

    @Override
    public void onOptimizeProgress(DiagnosisItem result, int count)
    {
    }

    @Override
    public void onDiagnoseStart()
    {
    }

    @Override
    public void onItemOptimized(DiagnosisItem diagnosisItem)
    {
        // An optimized item's row is disabled and shows the waiting icon.
        activity.optimizeAdapter.showWaiting(diagnosisItem);
    }

    @Override
    public void onDiagnoseFinished(DiagnosisItem result, int count)
    {
        activity.optimizeAdapter.showTip(result);
        // The tip icon stays for 200 ms; then DelayedRemoveTask, posted through the list view's
        // message queue, removes the row on the UI thread.
        activity.resultList.postDelayed(new DelayedRemoveTask(this, result), 200L);

    }

    @Override
    public void onDiagnoseComplete()
    {
        // Rows are unchecked only when the optimize was stopped; the select-all box is cleared
        // either way.
        if (activity.diagnosisManager.isOptimizeStopped())
        {
            activity.optimizeAdapter.setAllChecked(false);
        }
        activity.selectAllCheck.setChecked(false);
    }

    @Override
    public void onOptimizeFinished(DiagnosisItem result, int count)
    {
        activity.optimizeAdapter.showWarning(result);
        // The toast joins the item's title string with the optimize-failure string through
        // AppUtils.getStrings.
        ToastHelper.showBottomToast(activity.getApplicationContext(), AppUtils.getStrings(activity.getApplicationContext(), new int[] {
            result.titleRes, R.string.diagnosis_result_optimize_faild
        }));
    }

    @Override
    public void onAllFinished()
    {
    }

    @Override
    public void onOptimizeStart(DiagnosisItem result)
    {
        activity.optimizeAdapter.setItemChecked(result);
    }

    @Override
    public void onDiagnoseStopped()
    {
    }
}
