/*
 * Shows a banner counting newly joined devices on the router. notifyNewDevice compares the stored
 * count from RouterApplication with the last count seen. A change to a non-zero count refreshes
 * the text and icon, fades the banner in and schedules an automatic hide after 10 s. A change to
 * zero fades it out. Tapping the banner opens an allow/blacklist dialog when exactly one device
 * with known info is pending. Otherwise the tap hides the banner and opens WiflyActivity. A
 * successful allow or blacklist task clears both the local and the stored count and hides the
 * banner.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.WiflyActivity;
import com.qihoo.srouter.comp.DialogAlert;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.RouterAddToBlacklistTask;
import com.qihoo.srouter.task.RouterDeviceControlTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.ToastUtil;
import com.qihoo.srouter.util.AppUtils;

public class NewDevicesView {
    private static final String TAG = "NewDevicesView";

    private static final long ANIMATION_DURATION = 1000;
    /**
     * Milliseconds the banner stays up after the count last changed, before mHideDelayedRunnalbe
     * hides it.
     */
    private static final long HIDE_DELAYED = 10000;

    private View mRootView;
    private View mNewDeviceLayout;
    private TextView mNewDeviceTextView;
    /**
     * The last count acted on. notifyNewDevice animates only when the stored count differs from
     * this, so repeated notices with the same count do not re-show the banner.
     */
    private int mNewDeviceCount;

    private DeviceInfo mDeviceInfo;//只有仅有一台设备接入时有效

    private Runnable mHideDelayedRunnalbe = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public NewDevicesView(View rootView) {
        mRootView = rootView;
        initViews();
    }

    private View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        mNewDeviceLayout = findViewById(R.id.new_device_layout);
        mNewDeviceTextView = (TextView) findViewById(R.id.new_device_text);

        mNewDeviceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog needs both conditions, because mDeviceInfo is set on every non-zero
                // notice, even when several devices are pending.
                if (mNewDeviceCount == 1 && mDeviceInfo != null) {
                    showOneNewDeviceDiaglog();
                } else {
                    NewDevicesView.this.hide();
                    ActivityUtils.startNewTask(mRootView.getContext(), WiflyActivity.class);
                }
            }
        });
    }

    /**
     * Clears the stored count as well, so a later notifyNewDevice reads 0 and does not bring the
     * banner back.
     */
    private void resetAndHide() {
        mNewDeviceCount = 0;
        RouterApplication.clearNewDeviceCount(mRootView.getContext());
        hide();
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    private int getDeviceIcon() {
        // Without device info, or for a Wi-Fi device, the phone icon is used; otherwise the PC
        // icon.
        return (mDeviceInfo == null || mDeviceInfo.isWifi()) ? R.drawable.ic_device_phone : R.drawable.ic_device_pc;
    }

    private String getDeviceName() {
        return mDeviceInfo == null ? "" : mDeviceInfo.getDeviceName();
    }

    private String getDeviceMac() {
        return mDeviceInfo == null ? "" : mDeviceInfo.getDeviceMac();
    }

    /**
     * 仅有一台设备接入时显示框
     */
    private void showOneNewDeviceDiaglog() {
        DialogAlert.showAlert(mRootView.getContext(),
                R.string.new_devices_dialog_title,
                getDeviceIcon(),
                mRootView.getContext().getString(R.string.new_devices_dialog_content_text, getDeviceName()),
                R.string.new_devices_dialog_allow_access,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        allowAccess();
                    }
                },
                R.string.new_devices_dialog_add_blacklist,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        addBlacklist();
                    }
                },
                null,
                true);
    }

    /**
     * 加入黑名单
     */
    private void addBlacklist() {
        final String deviceMac = getDeviceMac();
        final String deviceName = getDeviceName();
        final Context context = mRootView.getContext();
        // Blocking the phone's own MAC would cut it off, so only a tip is shown and no task runs.
        if (AppUtils.isMyMac(context, deviceMac)) {
            ToastUtil.show2Bottom(context, R.string.device_black_add_me_tip);
            return;
        }
        final LoadingDialog loading = LoadingDialog.create(context);
        new RouterAddToBlacklistTask(context).execute(new TaskCallback<Object>() {

            @Override
            public void handlePreExecute() {
                loading.show();
            }

            @Override
            public void handlePostExecute(int errCode, String errMsg, Object retObj) {
                LogUtil.d(TAG, "errCode = " + errCode + ",errMsg = " + errMsg + ",retObj = " + retObj);
                loading.dismiss();
                // An errCode of 0 means success. Only then are the count and banner cleared; on
                // failure the banner stays.
                if (0 == errCode) {
                    ToastUtil.show2Bottom(context, context.getString(R.string.delete_guest_device_success, deviceName));
                    resetAndHide();
                } else {
                    ToastUtil.show2Bottom(context, context.getString(R.string.delete_guest_device_faild));
                }
            }
        }, new String[]{deviceMac});
    }

    /**
     * 允许接入
     */
    private void allowAccess() {
        // Status 1 selects the "allowed" messages in getDeviceControlResult.
        doDeviceControl(1, getDeviceMac());
    }

    /**
     * A loading dialog is shown before the task runs and dismissed when the result arrives. A
     * result of 0 clears the banner through resetAndHide.
     */
    protected void doDeviceControl(final int deviceStatus, String deviceMac) {
        final Context context = mRootView.getContext();
        final LoadingDialog loading = LoadingDialog.create(context);
        new RouterDeviceControlTask(context, deviceStatus, deviceMac).execute(new TaskCallback<Object>() {

            @Override
            public void handlePreExecute() {
                loading.show();
            }

            @Override
            public void handlePostExecute(int errCode, String errMsg, Object result) {
                LogUtil.d(TAG, "errCode = " + errCode + ", result = " + result);
                loading.dismiss();
                if (errCode != 0) {
                    String showMsg = getDeviceControlResult(context, 1, deviceStatus);
                    ToastUtil.show2Bottom(context, showMsg);
                    return;
                }
                if (0 == errCode) {
                    String showMsg = getDeviceControlResult(context, 0, deviceStatus);
                    ToastUtil.show2Bottom(context, showMsg);
                    resetAndHide();
                } else if (TextUtils.isEmpty(errMsg)) {
                    String showMsg = getDeviceControlResult(context, 1, deviceStatus);
                    ToastUtil.show2Bottom(context, showMsg);
                } else {
                    ToastUtil.show2Bottom(context, errMsg);
                }
            }
        }, new String[]{String.valueOf(deviceStatus)});
    }

    /**
     * 设备管理 接入/禁止
     */
    public static String getDeviceControlResult(Context context, int error, int statusFlag) {
        String result = "";
        if (1 == statusFlag) {
            if (0 == error) {
                result = context.getString(R.string.device_switch_control_success);
            } else {
                result = context.getString(R.string.device_switch_control_fail);
            }
        } else if (0 == statusFlag) {
            if (0 == error) {
                result = context.getString(R.string.device_switch_deny_success);
            } else {
                result = context.getString(R.string.device_switch_control_fail);
            }
        }
        return result;
    }

    private void hide() {
        // Only a visible banner is faded, so calling hide twice does not restart the animation.
        if (mNewDeviceLayout.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(ANIMATION_DURATION);
            alphaAnimation.setFillAfter(true);

            mNewDeviceLayout.startAnimation(alphaAnimation);
            alphaAnimation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fill-after state is cleared and the view set to GONE, so the next show()
                    // sees it as not visible.
                    mNewDeviceLayout.clearAnimation();
                    mNewDeviceLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void show() {
        if (mNewDeviceLayout.getVisibility() != View.VISIBLE) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(ANIMATION_DURATION);
            alphaAnimation.setFillAfter(true);
            mNewDeviceLayout.clearAnimation();
            mNewDeviceLayout.startAnimation(alphaAnimation);
            // Set right after the fade starts so the alpha animation is seen. The visibility check
            // at the top then blocks a second fade-in.
            mNewDeviceLayout.setVisibility(View.VISIBLE);
        }
    }

    public void notifyNewDevice(String msg) {
        int newDeviceCount = RouterApplication.getNewDeviceCount(mRootView.getContext());
        LogUtil.d(TAG,
                "notifyNewDevice newDeviceCount = " + newDeviceCount + " mNewDeviceCount = " + mNewDeviceCount + " msg = " + msg);
        // For example, a stored count of 2 with mNewDeviceCount at 1 updates the count to 2,
        // switches to the plural icon, cancels any pending hide, shows the banner and re-posts the
        // hide for 10 s. A second notice with count 2 only replaces the device info.
        if (newDeviceCount == 0) {
            if (newDeviceCount != mNewDeviceCount) {
                mNewDeviceCount = newDeviceCount;
                hide();
            }
        } else {
            setDeviceInfo(DeviceInfo.fromJson(msg));
            if (newDeviceCount != mNewDeviceCount) {
                mNewDeviceCount = newDeviceCount;
                refresh();
                // Any earlier hide is removed first, so only one is pending and the 10 s counts
                // from the latest change.
                mNewDeviceLayout.removeCallbacks(mHideDelayedRunnalbe);
                show();
                mNewDeviceLayout.postDelayed(mHideDelayedRunnalbe, HIDE_DELAYED);
            }
        }
    }

    private void refresh() {
        mNewDeviceTextView.setCompoundDrawablesWithIntrinsicBounds(0, getIconResid(), 0, 0);
        mNewDeviceTextView.setText(mNewDeviceTextView.getContext().getString(R.string.diagnosis_new_devices, mNewDeviceCount));
    }

    private int getIconResid() {
        // A count above 1 gets the multi-phone icon; a count of 1 gets the single-phone icon.
        return mNewDeviceCount > 1 ? R.drawable.diagnosis_device_icon_phones : R.drawable.diagnosis_device_icon_phone;
    }

}
