/*
 * Fills the shared exception-detail screen for the unknown-error case: it hides the detail view,
 * sets the title and the two phone-number labels from string resources parsed as HTML, and
 * supplies the screen's title resource.
 */
package com.qihoo.srouter.activity;

import android.text.Html;
import android.view.View;

import com.qihoo.srouter.R;

public class UnknownExceptionDetailActivity extends AbsExceptionDetailActivity {

    @Override
    protected void fillContent() {
        detailView.setVisibility(View.GONE);
        titleView.setText(Html.fromHtml(getString(R.string.exception_name_unknown)));

        leftPhoneView.setText(Html.fromHtml(getString(R.string.exception_phone_number_left)));
        rightPhoneView.setText(Html.fromHtml(getString(R.string.exception_phone_number_right)));
    }

    @Override
    protected int getTitleRes() {
        return R.string.exception_title_unknown;
    }
}
