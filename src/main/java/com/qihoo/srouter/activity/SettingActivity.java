/*
 * Hosts the settings slide menu under a titled header. isSlideForwardStyle returns true, so
 * activities started from here always slide forward. Each onStart pushes the current router's ROM
 * version to the menu, when there is a router, and refreshes the menu's router title. Activity
 * results with RESULT_OK are forwarded to the menu, and the menu is refreshed once more on
 * destroy.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.SlideMenuController;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

public class SettingActivity extends SlideAnimActivity {
    private HeaderView titleBar;
    private SlideMenuController slideMenuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_center_slide_menu);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        slideMenuView.refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshData();
        slideMenuView.refreshRouterTitle();
    }

    private void initViews() {
        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.menu_setting);
        slideMenuView = new SlideMenuController(this);
    }

    private void refreshData() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(this);
        if(info != null){
            slideMenuView.setRomVersion(info.getRomVersion());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls read the new one,
        // including finish's inherited slide-style check.
        setIntent(intent);
    }

    /**
     * Ignores the launching extra, so starting activities from here always uses the forward slide;
     * finish still follows the extra through isSlideBackStyle and isSlideFadeStyle.
     */
    @Override
    public boolean isSlideForwardStyle() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return early, so the menu only ever sees RESULT_OK.
        if(resultCode != RESULT_OK) {
            return;
        }
        slideMenuView.onActivityResult(requestCode, resultCode, data);
    }
}
