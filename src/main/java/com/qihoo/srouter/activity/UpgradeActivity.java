/*
 * Firmware upgrade screen. After binding views, loadUpgradeInfo tries three sources in turn. The
 * first is upgrade info the application still holds from a status-0 upgrade less than two minutes
 * old. The second is upgrade JSON passed in the intent, and the last is a live check through
 * UpgradeManager. applyUpgradeInfo parses that JSON into the uri, url, md5 and version fields that
 * the upgrade button later sends with requestUpgrade. Both UpgradeManager calls receive the same
 * UpgradeHandler. A broadcast receiver for the success, failure and progress actions is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.diagnosis.UpgradeManager;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 固件升级
 *
 */
public class UpgradeActivity extends SlideAnimActivity implements View.OnClickListener {

    private View mainLayout;
    private View loadingView;
    ImageView loadingIcon;
    TextView resultText;

    private TextView upgradeButton;
    ProgressBar progressBar;
    TextView progressText;
    UserInfo userInfo;
    RouterInfo routerInfo;
    private String uri;
    private String url;
    private String md5;
    private String version;
    private BroadcastReceiver receiver;
    private HeaderView titleBar;
    /**
     * Passed to both UpgradeManager calls, together with 1 for the upgrade request and 2 for the
     * check.
     */
    private Handler handler = new UpgradeHandler(this);

    /**
     * The raw JSON last passed to applyUpgradeInfo, stored even when empty.
     */
    String upgradeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_upgrade);

        initViews();
        loadUpgradeInfo();
        registerUpdateReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so the rest of onDestroy still completes.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean isSlideBackStyle() {
        return true;
    }

    private void initViews() {
        titleBar = new HeaderView(this);
        titleBar.setTitle(getString(R.string.sos_upgrade_title));

        upgradeButton = (TextView) findViewById(R.id.id_upgrade);
        upgradeButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.id_update_progress);
        progressText = (TextView) findViewById(R.id.id_upgrade_progress_text);

        mainLayout = findViewById(R.id.main_layout);
        loadingView = findViewById(R.id.check_upgrade_loading);
        loadingIcon = (ImageView) findViewById(R.id.id_image_loading_icon);
        resultText = (TextView) findViewById(R.id.check_upgrade_result_text);
    }

    private void loadUpgradeInfo() {
        // The intent extra is read only when nothing was restored, and the live check starts only
        // when that extra is empty too.
        boolean restored = restoreFromCache();
        if (!restored) {
            String intentUpgrade = getIntent().getStringExtra("router_rom_upgrade_info_key");
            boolean applyed = applyUpgradeInfo(intentUpgrade);
            if (!applyed) {
                startRouterCheck();
            }
        }
    }

    private void showContent() {
        mainLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
    }

    private void startRouterCheck() {
        mainLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);


        // Without a current router, the spinner is hidden and a not-found message replaces it; no
        // check starts.
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(this);
        if (routerInfo == null) {
            loadingIcon.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
            resultText.setText(getString(R.string.router_upgrade_router_not_found));
            return;
        }

        resultText.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        animation.setInterpolator(new LinearInterpolator());
        loadingIcon.startAnimation(animation);

        UpgradeManager upgradeManager = new UpgradeManager(this);
        upgradeManager.checkRomUpgradeNow(handler, 2);
    }

    final boolean applyUpgradeInfo(String upgradeInfo) {
        boolean applyed = false;
        // The field is set before the emptiness test, so it mirrors the last call even when that
        // call applies nothing.
        this.upgradeInfo = upgradeInfo;
        if (!TextUtils.isEmpty(upgradeInfo)) {
            applyed = true;
            // The same JSON is handed back through setResult to the activity that started this
            // one.
            Intent data = new Intent().putExtra("router_rom_upgrade_info_key", upgradeInfo);
            setResult(Activity.RESULT_OK, data);

            TextView releaseDateView = (TextView) findViewById(R.id.id_release_date);
            TextView versionView = (TextView) findViewById(R.id.id_version);
            TextView releaseNoteView = (TextView) findViewById(R.id.id_release_note);
            // A parse failure is ignored: fields read before the failure keep their new values,
            // the rest keep their previous ones, and the content is still shown.
            try {
                JSONObject jsonObject = new JSONObject(upgradeInfo);
                uri = jsonObject.optString("uri");
                url = jsonObject.optString("url");
                md5 = jsonObject.optString("md5");
                version = jsonObject.optString("version");
                versionView.setText(getString(R.string.sos_upgrade_version, version));
                long time = jsonObject.optLong("time", 0);
                // A missing or zero time hides the date with INVISIBLE, which keeps its space in
                // the layout; otherwise the value is formatted as milliseconds since the epoch.
                if (time > 0) {
                    releaseDateView.setText(new SimpleDateFormat("yyyy年MM月dd日", Locale.SIMPLIFIED_CHINESE)
                            .format(new Date(time)));
                    releaseDateView.setVisibility(View.VISIBLE);
                } else {
                    releaseDateView.setVisibility(View.INVISIBLE);
                }
                releaseNoteView.setText(jsonObject.optString("notice"));
            } catch (Exception e) {
            }
            showContent();
        }
        return applyed;
    }

    private boolean restoreFromCache() {
        RouterApplication application = (RouterApplication) getApplicationContext();
        // Status 0 with an upgrade time less than 2 * 60 * 1000 = 120000 ms old restores the
        // cached info and progress, e.g. one started 90 s ago; at 150 s the application's polling
        // is stopped and the button shown instead.
        if (application.getUpgradeStatus() == 0) {
            long time = application.getUpgradeTime();
            long now = System.currentTimeMillis();
            if (now - time < 2 * 60 * 1000) {
                applyUpgradeInfo(application.getUpgradeInfo());
                showProgress();
                return true;
            }

            application.stopPollingUpgradeStatus();
            showUpgradeButton();

        } else {
            // Any other status shows the button and returns false, so the intent and live-check
            // sources are tried next.
            showUpgradeButton();
        }
        return false;
    }

    private void showProgress() {
        RouterApplication application = (RouterApplication) getApplicationContext();
        int progress = application.getUpgradeProgress();
        // Progress is read from the application object, so reopening the screen puts the bar back
        // at the stored value.
        progressBar.setProgress(progress);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        upgradeButton.setVisibility(View.GONE);
    }


    private void registerUpdateReceiver() {
        // The receiver is created once and reused if registration runs again.
        if (receiver == null) {
            receiver = new UpgradeReceiver(this);
        }

        IntentFilter change = new IntentFilter();
        change.addAction("router_rom_upgrade_success");
        change.addAction("router_rom_upgrade_fail");
        change.addAction("router_rom_upgrade_progress");
        registerReceiver(receiver, change);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_upgrade) {
            // Network and current router are checked before the UI switches to progress, so a
            // failed check leaves the button visible.
            if (!NetworkUtils.isAnyNetworkConnected(this)) {
                ToastHelper.showBottomToast(UpgradeActivity.this,
                        R.string.network_not_available);
                return;
            }

            routerInfo = OnlineManager.getCurrentRouterInfo(UpgradeActivity.this);
            if (routerInfo == null) {
                ToastHelper.showBottomToast(UpgradeActivity.this,
                        R.string.router_upgrade_router_not_found);
                return;
            }

            userInfo = OnlineManager.getUserInfo(UpgradeActivity.this);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.GONE);

            UpgradeManager upgradeManager = new UpgradeManager(this);
            // Sends the router's id with the values applyUpgradeInfo parsed.
            upgradeManager.requestUpgrade(handler, 1,
                    routerInfo.getRouterId(), uri, url, md5, version);
        }
    }

    /**
     * Inverse of showProgress: hides the bar and its text and shows the button.
     */
    final void showUpgradeButton() {
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        upgradeButton.setVisibility(View.VISIBLE);
    }
}
