/*
 * Base screen for an exception detail page: onCreate inflates the shared layout, sets the header
 * from getTitleRes, binds the four text views, and only then calls fillContent. Subclasses supply
 * the title resource and the texts, and fillContent can rely on the protected view fields already
 * being set.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;

public abstract class AbsExceptionDetailActivity extends Activity{

    protected TextView titleView;
    protected TextView detailView;
    protected TextView leftPhoneView;
    protected TextView rightPhoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_detail);
        new HeaderView(this).setTitleRes(getTitleRes());
        initViews();
        fillContent();
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.exception_name);
        detailView = (TextView) findViewById(R.id.exception_detail);
        leftPhoneView = (TextView) findViewById(R.id.ophone_number_left);
        rightPhoneView = (TextView) findViewById(R.id.ophone_number_right);
    }

    protected abstract int getTitleRes();

    protected abstract void fillContent();
}
