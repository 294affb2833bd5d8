/*
 * Lists the router's protection logs. onCreate creates a cancelable loading dialog, reads the
 * current router info, and binds a SecurityHistoryAdapter to the history list. It then starts a
 * SafetyLogTask with type code 2 and SecurityBlacklistCallbackB. The other loaders start
 * SafetyLogTask with different type codes and callbacks and are not called from within this class.
 * updateEmptyState switches between the empty tip and the list layout by whether the adapter holds
 * any items, and the header's icon is wired to SafeShareClickListener.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.SafetyLogTask;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;

public class SafeGuardDetailActivity extends Activity {
    Activity activity;
    private HeaderView titleBar;
    private ListView historyList;
    private View emptyTip;
    private RouterInfo routerInfo;
    SecurityHistoryAdapter logAdapter;
    ImageLoadingDialog statusManager;
    List arpLogs = new ArrayList();
    List attackLogs = new ArrayList();
    List visitLogs = new ArrayList();
    List interceptLogs = new ArrayList();
    int[][] rowIndexes;
    List scanLogs = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        statusManager = ImageLoadingDialog.createWithCancelable(activity, true);
        routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        setContentView(R.layout.activity_security);
        // The adapter must exist before initViews, because initViews hands it to the list view.
        logAdapter = new SecurityHistoryAdapter(SafeGuardDetailActivity.this, SafeGuardDetailActivity.this);
        initViews();
        loadScanLogs();
    }

    private void initViews() {
        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.safe_guard_guard_log);
        titleBar.showRightButtons();
        titleBar.setBtnIcon(getResources().getDrawable(R.drawable.ic_topbar_share));
        titleBar.setIconClickListener(new SafeShareClickListener(this));
        emptyTip = findViewById(R.id.safe_guard_detail_empty_tip);
        historyList = (ListView) findViewById(R.id.id_security_history_list);
        historyList.setAdapter(logAdapter);
    }


    /**
     * Each loader starts a new SafetyLogTask with a fixed type code and a callback holding this
     * activity; results reach the screen only through that callback.
     */
    final void loadAttackLogs() {
        new SafetyLogTask(this, 6).execute(new SafeGuardSecurityListCallback(this), new String[0]);
    }

    final void loadVisitLogs() {
        new SafetyLogTask(this, 5).execute(new SecurityBlacklistCallbackD(this), new String[0]);
    }

    final void loadInterceptLogs() {
        new SafetyLogTask(this, 0).execute(new SecurityBlacklistCallbackC(this), new String[0]);
    }

    private void loadScanLogs() {
        new SafetyLogTask(this, 2).execute(new SecurityBlacklistCallbackB(this), new String[0]);
    }

    final void loadSecurityLogs() {
        new SafetyLogTask(this, 3).execute(new SecurityBlacklistCallbackA(this), new String[0]);
    }

    /**
     * Meant to run after the adapter's items change. An empty adapter shows the tip and hides the
     * list layout; a non-empty one does the reverse.
     */
    final void updateEmptyState() {
        if (logAdapter.getItems().isEmpty()) {
            if (emptyTip != null) {
                emptyTip.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.safe_guard_detail_list_layout).setVisibility(View.GONE);
        } else {
            hideEmptyTip();
            findViewById(R.id.safe_guard_detail_list_layout).setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyTip() {
        if (emptyTip != null) {
            emptyTip.setVisibility(View.GONE);
        }
    }
}
