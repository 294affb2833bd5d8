/*
 * Pairs a diagnosis row's checkbox with its DiagnosisItem; the adapter fills checkBox after
 * building the row.
 */
package com.qihoo.srouter.activity;

import android.widget.CheckBox;

import com.qihoo.srouter.diagnosis.DiagnosisItem;

public class ResultItemHolder
{

    public CheckBox checkBox;
    public DiagnosisItem result;

    public ResultItemHolder()
    {
        result = new DiagnosisItem();
    }

    public ResultItemHolder(DiagnosisItem diagnosisitem)
    {
        result = diagnosisitem;
    }
}
