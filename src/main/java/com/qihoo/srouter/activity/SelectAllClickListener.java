/*
 * Applies the select-all box's state to every row when the box is clicked.
 */
package com.qihoo.srouter.activity;

import android.view.View;

import com.qihoo.srouter.util.Logger;

class SelectAllClickListener
    implements android.view.View.OnClickListener
{

    final DiagnosisActivity activity;

    SelectAllClickListener(DiagnosisActivity diagnosisactivity)
    {
        activity = diagnosisactivity;
    }

    @Override
    public void onClick(View view)
    {
        // A CheckBox toggles before its click listener runs, so isChecked gives the new state,
        // which setAllChecked copies to each row.
        boolean flag = activity.selectAllCheck.isChecked();
        Logger.debug("DiagnosisActivity", (new StringBuilder()).append("mNeedOptimizationAllSelectCheckBox onCheckedChanged isChecked = ").append(flag).toString());
        activity.optimizeAdapter.setAllChecked(flag);
    }
}
