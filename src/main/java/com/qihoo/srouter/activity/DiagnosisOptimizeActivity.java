/*
 * A FragmentActivity that only inflates activity_diagnosis_optimize, so everything it shows comes
 * from that layout.
 */
package com.qihoo.srouter.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qihoo.srouter.R;

public class DiagnosisOptimizeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_optimize);
    }
}
