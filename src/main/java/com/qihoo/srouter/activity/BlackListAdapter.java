/*
 * List adapter for BlackListActivity. Each row shows a device icon, a name and a switch button
 * wired to an ItemClickListener. Changing a device's access runs a PermitDeviceTask stored on the
 * activity, together with a cancelable loading dialog and a BlackListCallback. onPermitSuccess
 * notifies the activity, drops the device from the list and updates the empty view.
 * getSwitchMessage turns an operator and a result code into a message.
 */
package com.qihoo.srouter.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.adapter.BaseListAdapter;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.PermitDeviceTask;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;

class BlackListAdapter extends BaseListAdapter {
    final BlackListActivity activity;

    public BlackListAdapter(BlackListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    /**
     * Permitting uses action 1, and the same value is also passed to the task as its string
     * argument.
     */
    protected void permitDevice(DeviceInfo deviceInfo) {
        changeDeviceAccess(1, deviceInfo);
    }

    /**
     * A cancelable loading dialog is handed to the callback. The new task is stored in the
     * activity's routerTask, replacing any earlier reference.
     */
    protected void changeDeviceAccess(int action, DeviceInfo deviceInfo) {
        ImageLoadingDialog loadingDialog = ImageLoadingDialog.createWithCancelable(this.context, true);
        loadingDialog.setCancelListener(new CancelTaskListener(this));
        this.activity.routerTask = new PermitDeviceTask(this.context, action, deviceInfo.getDeviceMac());
        this.activity.routerTask.execute(new BlackListCallback(this, loadingDialog, action, deviceInfo), String.valueOf(action));
    }

    /**
     * Removes the device only when it is in the list. Before removing it, a toast is shown if
     * getOnline() returns 0; contains and remove rely on DeviceInfo.equals. The empty view is
     * updated first, and the list is refreshed only while items remain.
     */
    protected void onPermitSuccess(DeviceInfo info) {
        Logger.debug(BlackListActivity.TAG, "permit success deviceinfo = " + info);
        this.activity.notifyDeviceStatusChanged();
        if (this.items != null && this.items.contains(info)) {
            if (info.getOnline() == 0) {
                ToastHelper.showBottomToast(this.context, this.activity.getString(R.string.black_list_add_to_white));
            }
            this.items.remove(info);
        }
        this.activity.updateEmptyView();
        if (this.items != null && !this.items.isEmpty()) {
            this.activity.blackListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Code 1 gives control-success and code 0 gives deny-success, but only when operator is 0. A
     * non-zero operator gives control-fail, and any other code gives an empty string. For example,
     * (0,0) gives deny-success, (1,1) gives control-fail, and (0,2) gives an empty string.
     */
    String getSwitchMessage(int operator, int code) {
        String info = "";
        if (code == 1) {
            info = operator == 0 ? this.context.getString(R.string.device_switch_control_success) : this.context.getString(R.string.device_switch_control_fail);
        } else if (code == 0) {
            info = operator == 0 ? this.context.getString(R.string.device_switch_deny_success) : this.context.getString(R.string.device_switch_control_fail);
        }
        return info;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: the holder is stored as the view's tag on first inflation and read
        // back on later calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.black_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.id_black_list_device_icon);
            holder.title = (TextView) convertView.findViewById(R.id.id_black_list_device_name);
            holder.actionButton = (Button) convertView.findViewById(R.id.id_black_list_device_switcher);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceInfo deviceInfo = (DeviceInfo) getItem(position);
        // Wi-Fi devices use their type label resource as the icon; all other devices use the PC
        // icon.
        holder.icon.setBackgroundResource(deviceInfo.isWifi() ? deviceInfo.getTypeLabel() : R.drawable.ic_device_pc);
        holder.title.setText(deviceInfo.getDisplayName());
        // A new listener is attached on every bind, so a recycled row always acts on the device it
        // now shows.
        holder.actionButton.setOnClickListener(new ItemClickListener(this, deviceInfo));
        return convertView;
    }
}
