/*
 * Tabbed file screen with a shared-files tab and a downloads tab, headed by a PluginHeaderBar
 * whose subtitle shows total and free USB storage. setupContentView builds the header, styles the
 * tab strip and registers a receiver for "router_info_data_changed"; onDestroy unregisters it
 * through initViews. Online messages reach MyFileMessageListener between onResume and onStop.
 * Unmount and USB status requests run as tasks reporting to UmountUsbCallback and UsbInfoCallback.
 * A back press goes to the current tab fragment and the media popup before the activity handles
 * it.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.fragment.FileListFragment;
import com.qihoo.srouter.activity.fragment.ShareFileFragment;
import com.qihoo.srouter.activity.myfile.FileTabFragment;
import com.qihoo.srouter.activity.myfile.MyFileSubTabActivity;
import com.qihoo.srouter.activity.myfile.TabInfo;
import com.qihoo.srouter.activity.view.MediaSelectPopup;
import com.qihoo.srouter.activity.view.PluginHeaderBar;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.ex.MessageListener;
import com.qihoo.srouter.ex.cache.CacheDataStore;
import com.qihoo.srouter.model.TransferRecord;
import com.qihoo.srouter.task.UmountDiskTask;
import com.qihoo.srouter.task.UsbStatusTask;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;
import com.qihoo.srouter.util.ToastHelper;

import java.util.ArrayList;

/**
 * 我的文件 容器
 */
public class MyFileActivity extends MyFileSubTabActivity {
    /**
     * handler
     */
    private Handler handler = new MyFileHandler(this);
    /**
     * plugin header bar
     */
    public PluginHeaderBar pluginHeaderBar;
    /**
     * activity instance
     */
    Activity activity;
    /**
     * receiver for router info changes
     */
    private BroadcastReceiver refreshReceiver;
    /**
     * media select popup window
     */
    MediaSelectPopup mediaSelectPopup;
    /**
     * online message listener
     */
    private MessageListener messageListener = new MyFileMessageListener(this);

    /**
     * setup content view
     */
    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_myfile);
        // Set before initStorageView so later storage lookups have a context.
        activity = this;
        initStorageView();
        // Forces the tab strip height from a dimension resource and gives it a white background.
        int height = getResources().getDimensionPixelSize(R.dimen.tab_widget_height);
        FrameLayout viewGroup = (FrameLayout) findViewById(R.id.TabIndicatorContainer);
        viewGroup.getLayoutParams().height = height;
        viewGroup.setBackgroundResource(android.R.color.white);
        View tabIndicatorView = findViewById(R.id.theme_sub_tab_indicator);
        tabIndicatorView.setBackgroundResource(R.color.common_green);
        registerRefreshReceiver();
        setupTabs();
    }

    /**
     * hides the test button
     */
    private void setupTabs() {
        // Only hides the test button; the tabs themselves come from createTabs.
        View testButton = findViewById(R.id.test_btn);
        testButton.setVisibility(View.GONE);
    }

    /**
     * 创建 TAB
     * @return TAB 集合
     */
    @Override
    public ArrayList createTabs() {
        // Insertion order defines the tab indexes: 0 is shared files, which getDefaultTab selects,
        // and 1 is downloads.
        ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
        TabInfo sharedFileTab = new TabInfo("share_file_tab", R.string.fragment_share_file_text, ShareFileFragment.class);
        TabInfo downloadFileTab = new TabInfo("download_file_tab", R.string.fragment_download_file_text, FileListFragment.class);

        tabs.add(sharedFileTab);
        tabs.add(downloadFileTab);

        return tabs;
    }

    /**
     * 获取默认 TAB
     */
    @Override
    public int getDefaultTab() {
        return 0;
    }

    @Override
    public void onTabSwitched(int tabToSwitch) {

    }

    @Override
    public void onFragmentChanged(Fragment fragment) {

    }

    /**
     * 初始化存储空间视图
     */
    private void initStorageView() {
        pluginHeaderBar = new PluginHeaderBar(this);
        updateStorageUsage(null);

        pluginHeaderBar.setBackListener(new MyFileOpenClickListener(this));
        pluginHeaderBar.setHeaderBtnListener(new MyFileMenuClickListener(this));
    }

    /**
     * 显示存储空间使用情况
     */
    void updateStorageUsage(TransferRecord record) {
        // With no record, both values read "0GB".
        if (record == null) {
            pluginHeaderBar.setSubTitleWithArgs("0GB", "0GB");
        } else {
            // Keys combine the record's key, its secret and a suffix. Stored values are multiplied
            // by 1024 before formatting; for example, a stored total of 2097152 becomes 2147483648
            // bytes.
            long total = CacheDataStore.loadLong(activity, record.getKey() + record.getSecret() + "_usb_total_size");
            long free = CacheDataStore.loadLong(activity, record.getKey() + record.getSecret() + "_usb_free_size");

            FileSize fileTotal = new FileSize(total * 1024L, 3);
            String total1 = fileTotal.formatValue() + fileTotal.getUnit();

            FileSize fileFree = new FileSize(free * 1024L, 3);
            String free1 = fileFree.formatValue() + fileFree.getUnit();
            pluginHeaderBar.setSubTitleWithArgs(total1, free1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are forwarded, and always to the first tab's fragment, whichever
        // tab is current.
        if (resultCode == Activity.RESULT_OK) {
            FileTabFragment fileFragment = (FileTabFragment) getFirstTabFragment();
            if (fileFragment != null) {
                fileFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Online messages are listened to while the activity is in front; stopping removes the
        // listener again.
        handler.sendEmptyMessage(0);
        // Added on every resume and removed in onStop and onDestroy, so the listener is active
        // only while the screen is visible.
        OnlineManager.addListener(activity, messageListener);
        checkLocalMode();
    }

    /**
     * 离线状态、用户未登录给出不可操作提示
     */
    private void checkLocalMode() {
        // Shows a tip only; nothing is blocked here.
        if (!RouterUtils.isLoggedIn(activity)) {
            ToastHelper.showBottomToast(this, R.string.myfile_not_local_mode_tip);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        OnlineManager.removeListener(activity, messageListener);
    }

    /**
     * 通知当前TAB；TAB 0 时清除路由器状态
     */
    void moveIndicator(int currentTab) {
        // Skipped once the activity is finishing. Switching to tab 0 also clears the router state
        // before the fragment is told which tab is visible.
        if (!isFinishing()) {
            if (currentTab == 0) {
                OnlineManager.setRouterState(activity, null);
            }

            FileTabFragment fileFragment = (FileTabFragment) getCurrentTabFragment();
            if (fileFragment != null) {
                fileFragment.onTabVisible(currentTab);
            }
        }
    }

    /**
     * 卸载外部存储
     */
    final void umountUsb() {
        LoadingDialog loadingDialog
                = LoadingDialog.create(activity, R.string.myfile_top_bar_umount_usb);
        // The dialog is handed to UmountUsbCallback rather than shown here.
        UmountDiskTask umountDiskTask = new UmountDiskTask(activity);
        umountDiskTask.execute(new UmountUsbCallback(this, loadingDialog));
    }

    final void refreshDevices() {
        UsbStatusTask task = new UsbStatusTask(activity);
        task.execute(new UsbInfoCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current fragment handles back first, and an open media popup is then dismissed; only
        // when neither applies does the activity go back. Back always returns true, and every
        // other key returns false without reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FileTabFragment fileFragment = (FileTabFragment) getCurrentTabFragment();
            boolean handled = fileFragment.onKeyEvent(keyCode, event);
            if (mediaSelectPopup != null && mediaSelectPopup.isShowing()) {
                mediaSelectPopup.dismissMenu();
                handled = true;
            }

            if (!handled) {
                super.onBackPressed();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initViews unregisters the broadcast receiver; the call is wrapped so an unregister
        // failure is logged instead of thrown.
        initViews();
        OnlineManager.removeListener(activity, messageListener);
    }

    /**
     * 弹窗确认卸载外部存储
     */
    final void confirmUmount() {
        AlertDialogHelper.showConfirm(activity,
                activity.getString(R.string.myfile_top_bar_umount_confirm_title),
                activity.getString(R.string.myfile_top_bar_umount_confirm_content),
                new MyFileRefreshListener(this),
                new MyFileEmptyClickListener(this));
    }

    private void registerRefreshReceiver() {
        // The receiver is created once and reused; it is registered each time setupContentView
        // runs.
        if (refreshReceiver == null) {
            refreshReceiver = new MyFileReceiver(this);
        }
        IntentFilter filter = new IntentFilter("router_info_data_changed");
        registerReceiver(refreshReceiver, filter);
    }

    public void initViews() {
        try {
            activity.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void refreshUsbState() {
        // When logged out, the current fragment is marked not visible to the user; when logged in,
        // USB status is fetched again.
        boolean loggedIn = RouterUtils.isLoggedIn(activity);
        if (!loggedIn) {
            FileTabFragment fileFragment = (FileTabFragment) getCurrentTabFragment();
            if (fileFragment != null) {
                fileFragment.setUserVisible(false);
            }
        } else {
            refreshDevices();
        }
    }
}
