/*
 * Shows the detail screen for one guard type, read from the launching intent's guard_type extra.
 * The header gets a tips icon on the right. Only types 2 and 3 also get a title and an icon click
 * listener. The summary view is built for the type and refreshed every time the screen resumes.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.SafeGuardSummaryView;
import com.qihoo.srouter.activity.view.HeaderView;

public class SafeGuardSummaryActivity extends Activity {

    Activity activity;

    private HeaderView titleBar;
    private SafeGuardSummaryView summaryView;

    private int guardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 2 when the extra is missing. If there is no intent at all, guardType
            // stays 0.
            guardType = intent.getIntExtra("guard_type", 2);
        }

        setContentView(R.layout.activity_safe_guard_summary);
        initViews();
    }

    private void initViews() {
        titleBar = new HeaderView(this);
        titleBar.showRightButtons();
        Drawable logo = getResources().getDrawable(R.drawable.ic_topbar_tips);
        titleBar.setBtnIcon(logo);
        // Other types, such as the 0 sent by the security tab, keep a header with no title and no
        // icon listener.
        if (guardType == 2) {
            titleBar.setTitle("防盗号欺诈");
            titleBar.setIconClickListener(new SummaryTypeClickListener(this));
        } else if (guardType == 3) {
            titleBar.setTitle("DNS防劫持");
            titleBar.setIconClickListener(new SummaryDnsClickListener(this));
        }

        summaryView = new SafeGuardSummaryView(activity, guardType);
    }

    private void refreshSummary() {
        summaryView.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the summary is redrawn each time the user returns to this
        // screen.
        refresh();
    }

    private void refresh() {
        refreshSummary();
    }
}
