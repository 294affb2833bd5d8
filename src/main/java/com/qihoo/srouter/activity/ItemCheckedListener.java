/*
 * Keeps a diagnosis row's selected flag in step with its checkbox and updates the select-all box.
 * Unchecking any row clears select-all; checking one sets it only when isAllChecked finds every
 * row checked.
 */
package com.qihoo.srouter.activity;

import android.widget.CompoundButton;

import com.qihoo.srouter.util.Logger;

class ItemCheckedListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{    
	final DiagnosisResultAdapter adapter;
    final ResultItemHolder holder; 

    ItemCheckedListener(DiagnosisResultAdapter diagnosisresultadapter, ResultItemHolder resultitemholder)
    {
        adapter = diagnosisresultadapter;
        holder = resultitemholder;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        Logger.debug("DiagnosisActivity", (new StringBuilder()).append("DiagnosisResultAdapter checkBox isChecked = ").append(flag).toString());
        holder.result.selected = flag;
        // Calling setChecked on the select-all box does not fire SelectAllClickListener, which is
        // an OnClickListener, so the rows are not toggled back.
        if (!flag)
           adapter.activity.selectAllCheck.setChecked(false);
        else if (adapter.isAllChecked())
        {
        	adapter.activity.selectAllCheck.setChecked(true);
        }
    }
}
