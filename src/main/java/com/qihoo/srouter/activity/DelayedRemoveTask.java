/*
 * Posted by DiagnosisTaskListener 200 ms after an item's diagnosis finishes. It removes that
 * item's row from the optimize list and passes the item back to DiagnosisActivity.addOptimizeItem.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.diagnosis.DiagnosisItem;

class DelayedRemoveTask
    implements Runnable
{

    final DiagnosisTaskListener listener;
    final DiagnosisItem result;

    DelayedRemoveTask(DiagnosisTaskListener diagnosistasklistener, DiagnosisItem diagnosisitem)
    {
        listener = diagnosistasklistener;
        result = diagnosisitem;
    }

    public void run()
    {
        // hide the list once the last item is gone
        if(listener.activity.optimizeAdapter.removeResult(result))
        	listener.activity.optimizeListLayout.setVisibility(View.GONE);
    	// Runs whether or not the list was just hidden.
    	listener.activity.addOptimizeItem(result, true);
        
    }

}
