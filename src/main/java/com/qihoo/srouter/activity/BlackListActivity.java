/*
 * Shows the black list in a list view, starting a BlackListTask from onCreate behind a cancelable
 * loading dialog. The task callback and the dialog's cancel listener are both handed this
 * activity. The package-private final methods are not reached from the onCreate path, so they
 * serve as entry points for those collaborators: cancelling the load, switching between the empty
 * tip and the list group, and broadcasting a device status change.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.task.BlackListTask;
import com.qihoo.srouter.task.PermitDeviceTask;

public class BlackListActivity extends SlideAnimActivity {

    static String TAG = "BlackListActivity";

    /**
     * Holds this same activity, so `activity` and `this` are interchangeable here.
     */
    Activity activity;

    BlackListAdapter blackListAdapter;
    private ListView blackListView;
    private View emptyTipView;

    PermitDeviceTask routerTask;
    /**
     * The load currently in flight; it is null before loading starts and after cancelLoadTask.
     */
    BlackListTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_blacklist);
        new HeaderView(this).setTitleRes(R.string.black_list_title);

        emptyTipView = findViewById(R.id.blacklist_empty_tip);
        blackListView = (ListView) findViewById(R.id.blacklist);
        blackListAdapter = new BlackListAdapter(this, activity);
        blackListView.setAdapter(blackListAdapter);
        loadBlackList();
    }

    final void cancelLoadTask() {
        if (loadTask != null) {
            // cancel(false) lets a running background step finish rather than interrupting it;
            // clearing the field makes a second call a no-op.
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    private void loadBlackList() {
        // Passing true makes the dialog cancelable; a cancel goes to BlackListCancelListener,
        // which holds this activity.
        final ImageLoadingDialog progressDialog = ImageLoadingDialog.createWithCancelable(activity, true);
        progressDialog.setCancelListener(new BlackListCancelListener(this));
        loadTask = new BlackListTask(activity);

        // The callback gets the dialog so it can be closed when the task reports back; the empty
        // String array is the task's only argument.
        loadTask.execute(new BlackListLoadCallback(this, progressDialog), new String[0]);
    }

    final void updateEmptyView() {
        // With no items the tip is shown and the group and its divider are hidden; otherwise the
        // reverse. Only the tip view is null-checked, so the two group views must exist in the
        // layout.
        if (blackListAdapter.getItems().isEmpty()) {
            if (null != emptyTipView) {
                emptyTipView.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.black_list_group_layout).setVisibility(View.GONE);
            findViewById(R.id.black_list_group_layout_divider).setVisibility(View.GONE);
        } else {
            hideEmptyTip();
            findViewById(R.id.black_list_group_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.black_list_group_layout_divider).setVisibility(View.VISIBLE);
        }
    }

    final void hideEmptyTip() {
        if (null != emptyTipView) {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the "device_status_changed" action to any registered receivers; a failure is only
     * printed, so the screen keeps running.
     */
    final void notifyDeviceStatusChanged() {
        try {
            Intent intent = new Intent("device_status_changed");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSlideBackStyle() {
        return true;
    }

}
