/*
 * Shows the About screen: a header titled from resources, a version line built from
 * AppUtils.getAppId, and six clickable entries that all report to this activity's onClick. Three
 * entries open external web pages through RouterUtils.openUrl. Two open bundled HTML assets inside
 * AboutContentDetailActivity through openWebPage, and one does nothing.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.RouterUtils;

public class AboutActivity extends SlideAnimActivity implements View.OnClickListener {
    private View bbsView;
    private View weiboView;
    private View randomView;
    private TextView userExpView;
    private TextView userPrivateView;
    private TextView protocolView;
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        new HeaderView(this).setTitleRes(R.string.setting_menu_about);
        initViews();
    }

    /**
     * Looks up each entry view and registers this activity as its click listener. The version text
     * is set only once, here, so it does not change while the activity lives.
     */
    private void initViews() {
        bbsView = (View) findViewById(R.id.about_go_bbs);
        weiboView = (View) findViewById(R.id.about_go_weibo);
        randomView = (View) findViewById(R.id.about_go_random);
        userExpView = (TextView) findViewById(R.id.about_go_user_exp);
        userPrivateView = (TextView) findViewById(R.id.about_go_user_private);
        protocolView = (TextView) findViewById(R.id.about_360_protocal);
        versionView = (TextView) findViewById(R.id.about_version_info);

        versionView.setText(getString(R.string.about_version, AppUtils.getAppId(this)));
        bbsView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        randomView.setOnClickListener(this);
        userExpView.setOnClickListener(this);
        userPrivateView.setOnClickListener(this);
        protocolView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by identity against the fields set in initViews, so a view
        // that was not registered there falls through every branch and nothing happens.
        if (v == bbsView) {
            RouterUtils.openUrl(this, "http://bbs.router.example/forum-2099-1.html");
        } else if (v == weiboView) {
            RouterUtils.openUrl(this, "http://weibo.com/u/1234567890?topnav=1&wvr=5&topsug=1");
        } else if (v == randomView) {
            RouterUtils.openUrl(this, "http://www.router.example/");
        } else if (v == userExpView) {
            // the user experience entry has no action
        } else if (v == userPrivateView) {
            openWebPage("file:///android_asset/html/privacy_protection_statement.html", 3);
        } else if (v == protocolView) {
            openWebPage("file:///android_asset/html/software_license_agreement.html", 2);
        }
    }

    /**
     * Puts the asset URI and a resolved title into the intent extras. A titleType of 2 gives the
     * license title, 3 the privacy title and 4 the user experience title; any other value leaves
     * the title extra null.
     */
    private void openWebPage(String uri, int titleType) {
        Intent intent = new Intent(this, AboutContentDetailActivity.class);
        String title = null;
        if (titleType == 4) {
            title = getString(R.string.about_user_experence);
        } else if (titleType == 3) {
            title = getString(R.string.about_user_private);
        } else if (titleType == 2) {
            title = getString(R.string.about_360_protocal);
        }

        intent.putExtra("extra_uri_for_webview", uri);
        intent.putExtra("extra_title_key", title);
        startActivity(intent);
    }

    @Override
    public boolean isSlideBackStyle() {
        return true;
    }
}
