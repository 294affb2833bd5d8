/*
 * Shows the router's connected devices as list rows and sends the user's actions on them to router
 * tasks. getView picks a layout from each device's status: status 0 gets an allow/deny prompt,
 * status 1 gets a bare empty View, and every other status gets a full row with icon, name, connect
 * time, speed and an on/off switch. Button clicks go through doSwitchClicked/doDeviceSwitch or
 * doDeviceControl. Each of these runs a task with a loading dialog that is shown before execution
 * and dismissed in the result callback. On success the callbacks change the shared DeviceInfo
 * objects in the adapter data, by swapping status 2 and 3 or removing the item, then call
 * notifyDataSetChanged so getView redraws from the new status.
 */
package com.qihoo.srouter.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.RouterDeviceControlTask;
import com.qihoo.srouter.task.RouterDeviceSwitchTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.util.FileSizeValue;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.ToastUtil;
import com.qihoo.srouter.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Relies on AbsSimpleAdapter for mContext, mInflater, getItem and getData, and supplies the sort
 * order through getComparator.
 */
public class DevicesAdapter1 extends AbsSimpleAdapter<DeviceInfo> {
    private static final String TAG = "DevicesAdapter";

    /**
     * Cap passed to the rename dialog's LengthFilter: typed or pasted text past 30 characters is
     * cut off by the filter rather than rejected.
     */
    private static final int MAX_NAME_LENGTH = 30;


    /**
     * Starts with no data; the base adapter receives null as its list.
     */
    public DevicesAdapter1(Context context) {
        this(context,null);
    }

    public DevicesAdapter1(Context context,List<DeviceInfo> data) {
        super(context, data);
    }

    /**
     * Holds the views of a full device row (statuses other than 0 and 1); macId is set to the
     * bound device's MAC address on each bind.
     */
    static class ViewHolder {
        public ImageView deviceIcon;
        public TextView deviceName;
        public TextView deviceTime;
        public ImageButton deviceSwitch;
        public TextView speedText;
        public Button addToBlackBtn;
        public Button renameBtn;
        public LinearLayout deviceOpt;
        public String macId;
    }

    /**
     * Holds the views of a pending-approval row (status 0), whose two buttons allow or deny the
     * device.
     */
    static class ViewHolder2 {

        public ImageView deviceIcon;
        public String macId;
        public TextView deviceInfo;
        public TextView deviceTime;
        public Button allowBtn;
        public Button denyBtn;
    }


    /**
     * Every call inflates a fresh row for the item's status and never reuses convertView, so a
     * recycled view of the other layout is never bound to the wrong holder type.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Object holder = null;
        final DeviceInfo device = getItem(position);
        LogUtil.d(TAG, "position = " + position + ",deviceInfo = " + device.toString());
        // Status codes as used in this class: 0 pending approval, 1 not drawn, 3 switched on, 2
        // and any other value drawn as off.
        int type = device.getDeviceStatus();
        LogUtil.d(TAG, "deviceStatus = " + type + "convertView = " + convertView);

        if (type == 0) {
            ViewHolder2 mHolder = new ViewHolder2();
            convertView = mInflater.inflate(R.layout.view_devices_list_item_need_check1, null);
            mHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.id_new_device_icon);
            mHolder.deviceTime = (TextView) convertView.findViewById(R.id.id_new_device_time);
            mHolder.deviceInfo = (TextView) convertView.findViewById(R.id.id_new_device_info);
            mHolder.allowBtn = (Button) convertView.findViewById(R.id.id_device_allow_btn);
            mHolder.denyBtn = (Button) convertView.findViewById(R.id.id_device_deny_btn);
            holder = mHolder;
            convertView.setTag(holder);
        } else if (type != 1) {
            ViewHolder mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_devices_list_item1, null);
            mHolder.deviceIcon = (ImageView) convertView.findViewById(R.id.id_device_icon);
            mHolder.deviceName = (TextView) convertView.findViewById(R.id.id_device_desc);
            mHolder.deviceTime = (TextView) convertView.findViewById(R.id.id_new_device_time);
            mHolder.speedText = (TextView) convertView.findViewById(R.id.id_device_speed);
            mHolder.deviceSwitch = (ImageButton) convertView.findViewById(R.id.id_device_switch_btn);
            mHolder.addToBlackBtn = (Button) convertView.findViewById(R.id.id_device_add_black_btn);
            mHolder.renameBtn = (Button) convertView.findViewById(R.id.id_device_rename_btn);
            holder = mHolder;
            convertView.setTag(holder);
        } else {
            convertView = new View(mContext);
        }
        // For status 1, a new empty view is returned, unbound.
        if (holder != null) {
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.macId = device.getDeviceMac();
                // The background picks the phone or PC icon; for this phone's own MAC an
                // administrator image is also drawn over it and the switch is hidden, so the user
                // cannot cut off their own connection from the row.
                viewHolder.deviceIcon.setBackgroundResource(device.isPhone() ? R.drawable.ic_device_phone : R.drawable.ic_device_pc);
                viewHolder.deviceName.setText(device.getDeviceName());
                if (AppUtils.isMyMac(mContext, device.getDeviceMac())) {
                    viewHolder.deviceIcon.setImageResource(R.drawable.ic_device_phone_administrator);
                    viewHolder.deviceSwitch.setVisibility(View.GONE);
                } else {
                    viewHolder.deviceSwitch.setVisibility(View.VISIBLE);
                    // The switch drawable's level carries the state: 1 when status is 3, 0
                    // otherwise.
                    viewHolder.deviceSwitch.getDrawable().setLevel(isDeviceStatusOn(device) ? 1 : 0);
                }

                // When the connect time is shown, the raw value is treated as seconds and
                // formatted by getFormatConnectTime.
                if (device.isNeedHiddenConnectTime()) {
                    viewHolder.deviceTime.setVisibility(View.GONE);
                } else {
                    viewHolder.deviceTime.setVisibility(View.VISIBLE);
                    viewHolder.deviceTime.setText(getFormatConnectTime(device.getContectTime()));
                }

                // The device rides on the button's tag, so the shared listener reads the row's
                // device from the clicked view instead of from the position.
                viewHolder.deviceSwitch.setTag(device);
                viewHolder.deviceSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceInfo deviceInfo = (DeviceInfo) v.getTag();
                        LogUtil.d(TAG, "selected name = " + deviceInfo.getDeviceName());
                        doSwitchClicked(deviceInfo);
                    }
                });

                viewHolder.addToBlackBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                viewHolder.renameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNameInput(device);
                    }
                });
                // Fills the speed template with the up and down speeds, each formatted by
                // FileSizeValue.
                viewHolder.speedText.setText(mContext.getResources().getString(
                        R.string.device_current_speed, getFormatSpeed(device.getUpSpeed()),
                        getFormatSpeed(device.getDownSpeed())));
            } else {
                ViewHolder2 holder2 = (ViewHolder2) holder;
                holder2.deviceIcon.setImageResource(R.drawable.ic_device_phone);
                // Pending rows show a calendar time made from the same connect-time value, whereas
                // full rows show it as a duration.
                holder2.deviceTime.setText(getFormatTime(device.getContectTime()));
                holder2.deviceInfo.setText(mContext.getString(R.string.device_permit_ask, device.getDeviceName()));
                holder2.allowBtn.setTag(device);
                holder2.allowBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceInfo deviceInfo = (DeviceInfo) v.getTag();
                        LogUtil.d(TAG, "selected name = " + deviceInfo.getDeviceName());
                        // Allow sends control value 1 and deny sends 0; doDeviceControl and
                        // getDeviceControlResult branch on these same two values.
                        doDeviceControl(1, deviceInfo);
                    }
                });
                holder2.denyBtn.setTag(device);
                holder2.denyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceInfo deviceInfo = (DeviceInfo) v.getTag();
                        LogUtil.d(TAG, "selected name = " + deviceInfo.getDeviceName());
                        doDeviceControl(0, deviceInfo);
                    }
                });
            }
        }
        return convertView;
    }


    /**
     * Switching the phone's own MAC is refused with a toast before any task starts; this
     * duplicates the hidden switch in getView as a second guard.
     */
    private void doSwitchClicked(DeviceInfo deviceInfo) {
        String mac = deviceInfo.getDeviceMac();
        if (AppUtils.isMyMac(mContext, mac)) {
            ToastUtil.show2Bottom(mContext, R.string.device_set_me_tip);
        } else {
            doDeviceSwitch(deviceInfo);
        }
    }

    /**
     * Only status 3 counts as on. Status 2 and every other value, for example 0 or 1, return
     * false.
     */
    private boolean isDeviceStatusOn(DeviceInfo deviceInfo) {
        boolean deviceStatus = false;
        if (deviceInfo.getDeviceStatus() == 2) {
            deviceStatus = false;
        } else if (deviceInfo.getDeviceStatus() == 3) {
            deviceStatus = true;
        }
        return deviceStatus;
    }


    /**
     * The argument is in seconds and is multiplied by 1000 for Date. The result is
     * month/day_hour:minute in the default locale and time zone.
     */
    private String getFormatTime(long milisecond) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd_HH:mm", Locale.getDefault());
        return sdf.format(new Date(milisecond * 1000));
    }

    /**
     * Whole hours come from integer division, so partial hours are dropped. Examples: 1800 s gives
     * 0 hours, shown as 1 hour. 7200 s gives 2 hours. 90000 s gives 25 hours, shown as 1 day 1
     * hour. 86400 s gives exactly 24 hours, whose 0-hour remainder is raised to 1, shown as 1 day
     * 1 hour.
     */
    private String getFormatConnectTime(long second) {
        LogUtil.d(TAG, "device connect time = " + second);
        int hours = (int) (second / 60 / 60);
        String result = "";
        if (hours == 0) {
            result = "1小时";
        } else if (hours < 24 && hours > 0) {
            result = hours + "小时";
        } else {
            int day = hours / 24;
            int hour = hours % 24;
            if (hour == 0) {
                hour = 1;// 这里只精确到小时，所以提升一个小时的时间
            }
            result = day + "天" + hour + "小时";
        }
        return result;
    }

    /**
     * deviceStatus is the state before the switch (1 on, 0 off). It is given to the task both in
     * its constructor and as the execute argument, and it picks the toast text afterwards.
     */
    protected void doDeviceSwitch(DeviceInfo deviceInfo) {
        final LoadingDialog loading = LoadingDialog.create(mContext);
        int deviceStatus = isDeviceStatusOn(deviceInfo) ? 1 : 0;

        RouterDeviceSwitchTask task = new RouterDeviceSwitchTask(mContext, deviceStatus, deviceInfo.getDeviceMac());
        task.execute(new TaskCallback<Object>() {

            @Override
            public void handlePreExecute() {
                loading.show();
            }

            @Override
            public void handlePostExecute(int errCode, String errMsg, Object retObj) {
                LogUtil.d(TAG, "errCode = " + errCode + ",errMsg = " + errMsg + ",retObj = " + retObj);
                loading.dismiss();
                if (errCode != 0) {
                    // A failure leaves the device's status untouched, so the row keeps its old
                    // switch level.
                    ToastUtil.show2Bottom(mContext, getDeviceSwitchResult(1, deviceStatus));

                } else if (errCode == 0) {
                    // A successful switch flips the local status (on becomes 2, off becomes 3)
                    // without re-reading it from the router; the redraw then shows the new level.
                    if (isDeviceStatusOn(deviceInfo)) {
                        deviceInfo.setDeviceStatus(2);
                    } else {
                        deviceInfo.setDeviceStatus(3);
                    }
                    DevicesAdapter1.this.notifyDataSetChanged();
                    ToastUtil.show2Bottom(mContext, getDeviceSwitchResult(0, deviceStatus));
                } else {
                    if (TextUtils.isEmpty(errMsg)) {
                        ToastUtil.show2Bottom(mContext, errMsg);
                    } else {
                        ToastUtil.show2Bottom(mContext, errMsg);
                    }
                }
            }

        }, new String[]{String.valueOf(deviceStatus)});
    }

    /**
     * Converts a raw speed number to display text through FileSizeValue.toString.
     */
    public String getFormatSpeed(int speed) {
        return new FileSizeValue(speed).toString();
    }


    /**
     * deviceStatus 1 allows the pending device and 0 denies it. On success, allow sets status 3 so
     * the row redraws as a full, switched-on row, and deny removes the device from the adapter
     * data.
     */
    protected void doDeviceControl(final int deviceStatus, final DeviceInfo deviceInfo) {
        final LoadingDialog loading = LoadingDialog.create(mContext);
        RouterDeviceControlTask task = new RouterDeviceControlTask(mContext, deviceStatus, deviceInfo.getDeviceMac());
        task.execute(new TaskCallback<Object>() {
            @Override
            public void handlePreExecute() {
                loading.show();
            }

            @Override
            public void handlePostExecute(int errCode, String errMsg, Object retObj) {
                LogUtil.d(TAG, "errCode = " + errCode + ", result = " + retObj);
                loading.dismiss();
                if (errCode != 0) {
                    ToastUtil.show2Bottom(mContext, getDeviceControlResult(1, deviceStatus));
                } else if (errCode == 0) {
                    if (deviceStatus == 1) {
                        deviceInfo.setDeviceStatus(3);

                    } else {
                        // Removal uses DeviceInfo.equals through List.contains/remove, and is
                        // skipped when the adapter has no data list.
                        if (getData() != null) {
                            if (getData().contains(deviceInfo)) {
                                getData().remove(deviceInfo);
                            }
                        }
                    }
                    ToastUtil.show2Bottom(mContext, getDeviceControlResult(0, deviceStatus));
                    DevicesAdapter1.this.notifyDataSetChanged();
                    // A non-null result must be a DeviceInfo or the cast throws; only its online
                    // flag is copied into the listed device.
                    if (retObj != null) {
                        DeviceInfo tempDeviceInfo = (DeviceInfo) retObj;
                        deviceInfo.setOnline(tempDeviceInfo.getOnline());
                    }

                    // Runs for both allow and deny after the list has been refreshed; subclasses
                    // override doPermitSuccess to react.
                    doPermitSuccess(deviceInfo);
                } else {
                    if (TextUtils.isEmpty(errMsg)) {
                        ToastUtil.show2Bottom(mContext, getDeviceControlResult(1, deviceStatus));
                    } else {
                        ToastUtil.show2Bottom(mContext, errMsg);
                    }
                }
            }

        }, new String[]{String.valueOf(deviceStatus)});
    }


    /**
     * Builds a dialog with a single-line EditText limited by MAX_NAME_LENGTH. Pressing OK with an
     * empty entry shows a toast and returns.
     */
    private void showNameInput(DeviceInfo device) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final EditText input = new EditText(mContext);
        input.setSingleLine();
        InputFilter[] tableContentFilters = new InputFilter[1];

        tableContentFilters[0] = new InputFilter.LengthFilter(MAX_NAME_LENGTH);
        input.setFilters(tableContentFilters);
        builder.setTitle(R.string.device_rename_dialog_title);
        builder.setView(input);
        builder.setPositiveButton(R.string.device_rename_dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String alias = input.getText().toString();
                if (TextUtils.isEmpty(alias)) {
                    ToastUtil.show2Bottom(mContext, R.string.device_rename_dialog_not_empty);
                    return;
                }
            }
        });
        builder.setNegativeButton(R.string.device_rename_dialog_cancel, null);
        builder.show();
    }


    /**
     * Empty hook that doDeviceControl calls after every successful allow or deny.
     */
    protected void doPermitSuccess(DeviceInfo device) {
    }

    /**
     * devicesStatus is the pre-switch state: 0 (was off) puts the open wording into the template,
     * and any other value puts the close wording. errCode 0 selects the success template and
     * anything else the fail template. For example, errCode 1 with status 1 gives the fail text
     * with the close wording.
     */
    private String getDeviceSwitchResult(int errCode, int devicesStatus) {
        String name = null;
        if (devicesStatus == 0) {
            name = mContext.getString(R.string.device_switch_open);
        } else {
            name = mContext.getString(R.string.device_switch_close);
        }
        return mContext.getString(
                errCode == 0 ? R.string.router_device_switch_success : R.string.router_device_switch_fail, name);
    }

    /**
     * Control value 1 means allow and 0 means deny; both share the same failure text. Any other
     * value returns an empty string.
     */
    private String getDeviceControlResult(int errCode, int deviceStatus) {
        String resultDesc = "";
        if (deviceStatus == 1) {
            if (errCode == 0) {
                resultDesc = mContext.getString(R.string.device_switch_control_success);
            } else {
                resultDesc = mContext.getString(R.string.device_switch_control_fail);
            }
        } else if (deviceStatus == 0) {
            if (errCode == 0) {
                resultDesc = mContext.getString(R.string.device_switch_deny_success);
            } else {
                resultDesc = mContext.getString(R.string.device_switch_control_fail);
            }
        }
        return resultDesc;
    }

    /**
     * Sorts by descending connect-time value, so for 500 and 200 compare returns -1 and 500 comes
     * first. The explicit comparison avoids the overflow that subtracting two longs into an int
     * could cause.
     */
    @Override
    protected Comparator<DeviceInfo> getComparator() {
        return new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo deviceInfo1, DeviceInfo deviceInfo2) {
                long data1 = deviceInfo1.getContectTime();
                long data2 = deviceInfo2.getContectTime();
                int ret = 0;
                if (data1 > data2) {
                    ret = -1;
                } else if (data1 < data2) {
                    ret = 1;
                } else {
                    ret = 0;
                }
                return ret;
            }
        };
    }
}
