/*
 * List adapter for the accelerate screen's device rows. Each row shows an icon, the name and an
 * admin badge when the MAC is this phone's own. It also shows either the animated accelerating
 * icon or the stopped layout, depending on isBlocked. Views are cached in an AccelerateViewHolder
 * on the row's tag, and every bind installs a fresh AccelerateClickListener with the row's
 * position and measured height.
 */
package com.qihoo.srouter.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.adapter.BaseListAdapter;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.util.AppUtils;

class AccelerateDeviceAdapter extends BaseListAdapter {
    final DeviceAccelerateActivity activity;

    public AccelerateDeviceAdapter(DeviceAccelerateActivity activity, Context context) {
        super(context);

        this.activity = activity;
    }

    // 获取当前指定数据填充后的view视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AccelerateViewHolder holder;
        if (convertView == null) {
            holder = new AccelerateViewHolder();
            convertView =
                    inflater.inflate(R.layout.view_accelerate_device_list, (ViewGroup) parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.id_device_icon);
            holder.adminIcon = (ImageView) convertView.findViewById(R.id.id_admin_device_icon);
            holder.name = (TextView) convertView.findViewById(R.id.device_name);

            holder.accelerateBtn = (RelativeLayout) convertView.findViewById(R.id.accelerate_btn);
            holder.acceleratingIcon = (ImageView) convertView.findViewById(R.id.accelerate_on);
            holder.stoppedLayout = (RelativeLayout) convertView.findViewById(R.id.accelerate_off);
            holder.divider = convertView.findViewById(R.id.divider);

            convertView.setTag(holder);
        } else {
            holder = (AccelerateViewHolder) convertView.getTag();
        }
        // The row is measured before getMeasuredHeight is read, so new and recycled rows both
        // report a height; that height goes to the click listener and later to moveDeviceToTop.
        activity.deviceList.measureItem(convertView);

        final int viewHeight = convertView.getMeasuredHeight();

        final DeviceInfo device = (DeviceInfo) getItem(position);
        if (device != null) {
            // wifiFlag 0 always gets the PC icon; other types use the device's own icon.
            if (device.getWifiFlag() == 0) {
                holder.icon.setBackgroundResource(R.drawable.ic_device_pc);
            } else {
                holder.icon.setBackgroundResource(device.getTypeLabel());
            }

            holder.name.setText(device.getDisplayName());

            if (AppUtils.isMyMac(context, device.getDeviceMac())) {
                holder.adminIcon.setVisibility(View.VISIBLE);
            } else {
                holder.adminIcon.setVisibility(View.GONE);
            }

            if (device.isBlocked()) {
                holder.acceleratingIcon.setVisibility(View.VISIBLE);
                holder.stoppedLayout.setVisibility(View.GONE);

                holder.acceleratingIcon.setImageResource(R.drawable.device_accelerate_button);
                // The accelerating icon must hold an AnimationDrawable after setImageResource, or
                // this cast throws. Starting it is posted to the activity handler, so it runs
                // after getView returns.
                final AnimationDrawable drawable =
                        (AnimationDrawable) holder.acceleratingIcon.getDrawable();
                activity.handler.post(new AnimationStartTask(this, drawable));

            } else {
                holder.stoppedLayout.setVisibility(View.VISIBLE);
                holder.acceleratingIcon.setVisibility(View.GONE);
                // The drawable is stopped even though the icon is hidden, so a recycled row that
                // was animating stops its frames. This cast also needs the icon's current drawable
                // to be an AnimationDrawable.
                final AnimationDrawable drawable =
                        (AnimationDrawable) holder.acceleratingIcon.getDrawable();
                drawable.stop();
            }
        }

        final int position_f = position;

        // A new listener replaces the previous one on every bind, so a recycled row never keeps
        // the click target of the item it showed before.
        holder.accelerateBtn.setOnClickListener(
                new AccelerateClickListener(this, device, position_f, viewHeight));

        return convertView;
    }
}
