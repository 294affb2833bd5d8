/*
 * Fills the exception detail page for the arrearage case from string resources. The title and both
 * phone numbers are parsed as HTML so that markup in those strings is rendered, while the detail
 * text is set as is.
 */
package com.qihoo.srouter.activity;

import android.text.Html;

import com.qihoo.srouter.R;

public class ArrearageExceptionDetailActivity extends AbsExceptionDetailActivity {

    @Override
    protected void fillContent() {
        detailView.setText(R.string.exception_detail_arrearage);
        titleView.setText(Html.fromHtml(getString(R.string.exception_name_arrearage)));
        leftPhoneView.setText(Html.fromHtml(getString(R.string.exception_phone_number_left)));
        rightPhoneView.setText(Html.fromHtml(getString(R.string.exception_phone_number_right)));
    }

    @Override
    protected int getTitleRes() {
        return R.string.exception_title_arrearage;
    }
}
