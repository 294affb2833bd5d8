package com.qihoo.srouter.activity;

class ResultUpdateTask
    implements Runnable
{

    final DiagnosisActivity activity;

    ResultUpdateTask(DiagnosisActivity diagnosisactivity)
    {
        activity = diagnosisactivity;
    }

    public void run()
    {
        // State 4 is used when an optimize already ran, and 2 otherwise. The state listener is
        // registered with the controller either way.
        if (activity.diagnosisManager.hasOptimized())
        {
        	activity.changeUiState(4, -1);
        } else
        {
        	activity.changeUiState(2, -1);
        }
        activity.diagnosisManager.addListener(activity.stateListener);
    }
}
