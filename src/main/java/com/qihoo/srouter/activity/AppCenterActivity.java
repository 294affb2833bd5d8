/*
 * Hosts the app-center tab. It builds a header with the back arrow hidden and an AppListView. It
 * reloads that list every time the screen resumes and passes the results of activities it started
 * on to the list. A click on the header's back control runs the normal back behaviour.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.AppListView;
import com.qihoo.srouter.activity.view.HeaderView;

public class AppCenterActivity extends SubTabActivity implements View.OnClickListener {

    private Activity activity;
    private HeaderView titleBar;
    private AppListView appListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_center);
        activity = this;

        titleBar = new HeaderView(this);
        titleBar.setBackVisible(false);
        titleBar.setBackClickListener(this);
        titleBar.setTitleRes(R.string.tab_title_app_center);

        appListView = new AppListView(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the first one after onCreate, so the list is reloaded
        // whenever this screen comes back to the front.
        appListView.refresh(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        appListView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
