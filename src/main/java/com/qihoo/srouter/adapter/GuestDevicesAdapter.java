/*
 * Lists guest-network devices, each row with a live countdown and a delete button. Every
 * GuestViewHolder created by getView is kept in a set. After start, a Handler reposts
 * CountdownRunnable each second to redraw all their time views. This continues until stop clears
 * the running flag and the pending post. While the list flings, the scroll state recorded by
 * ScrollStateCallback makes refreshCountdowns skip the redraw. Deleting runs GuestNetDeleteTask
 * with a DeleteGuestCallback, which calls removeGuestDevice on success.
 */
package com.qihoo.srouter.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.GuestNetDeleteTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GuestDevicesAdapter extends BaseListAdapter {
    /**
     * Read by CountdownRunnable after each tick to decide whether to post the next one; set by
     * startRefresh, cleared by stopRefresh.
     */
    boolean running;
    OnDataChangedListener listener;
    private Handler handler = new Handler();
    /**
     * Holders are added once, when their row is inflated, and are never removed here.
     */
    private Set views = new HashSet();
    private Runnable refreshTask = new CountdownRunnable(this);
    /**
     * Written by ScrollStateCallback; starts out idle.
     */
    int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private ScrollStateListener scrollCallback = new ScrollStateCallback(this);

    public GuestDevicesAdapter(Context context, List list) {
        super(context, list);
    }

    public GuestDevicesAdapter(ListView listView, Context context) {
        this(context, null);
        listView.setOnScrollListener(new ScrollListener(this, scrollCallback));
    }

    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    /**
     * During a fling no row is redrawn; the next tick after the fling ends updates them again.
     */
    final void refreshCountdowns() {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            for (GuestViewHolder holder : (Set<GuestViewHolder>) views) {
                holder.updateTimeView();
            }
        }
    }

    private void startRefresh() {
        running = true;
        scheduleRefresh();
    }

    /**
     * A single post one second ahead; the repeat comes from CountdownRunnable calling this again.
     * Each start adds another pending chain, and stop removes every pending post of refreshTask.
     */
    final void scheduleRefresh() {
        handler.postDelayed(refreshTask, 1000L);
    }

    private void stopRefresh() {
        running = false;
        handler.removeCallbacks(refreshTask);
    }

    public void start() {
        startRefresh();
    }

    public void stop() {
        stopRefresh();
    }

    /**
     * expireAt is compared with SystemClock.elapsedRealtime, so it must be on that boot-relative
     * clock; null means no time is left.
     */
    static String formatRemaining(long expireAt) {
        long now = SystemClock.elapsedRealtime();
        long remainMillis = expireAt - now;
        if (remainMillis <= 0L) {
            return null;
        }
        return formatDuration(remainMillis);
    }

    /**
     * Example: 3725000 ms gives 1 hour, 2 minutes (125000 / 60000) and 5 seconds, printed
     * 01:02:05. Hours are not capped at 24, and three-digit hours print in full.
     */
    private static String formatDuration(long millis) {
        long hour = (millis / 3600000L);
        long minute = (millis - hour * 3600000L) / 60000L;
        long second = (millis - hour * 3600000L - minute * 60000L) / 1000L;
        return (hour < 10L ? "0" + hour : hour + "") + ":" +
            (minute < 10L ? "0" + minute : minute + "") + ":" +
            (second < 10L ? "0" + second : second + "");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceInfo item = (DeviceInfo) getItem(position);
        Logger.debug("GuestDevicesAdapter", "position = " + position + ",deviceInfo = " + item.toString());
        GuestViewHolder holder;
        if (convertView == null) {
            holder = new GuestViewHolder();
            convertView = inflater.inflate(R.layout.guest_devices_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.timeView = (TextView) convertView.findViewById(R.id.time_down);
            holder.deleteButton = convertView.findViewById(R.id.delete_btn);
            holder.strikethrough = convertView.findViewById(R.id.strikethrough);
            holder.itemView = convertView;
            convertView.setTag(holder);
            AppUtils.applyLightCondFont(holder.timeView);
            // Registered once at inflation so the ticks reach this row even as it is recycled for
            // other devices.
            views.add(holder);
        } else {
            holder = (GuestViewHolder) convertView.getTag();
        }
        holder.mac = item.getDeviceMac();
        holder.device = item;
        String name = item.getDeviceName();
        // A device without a name keeps its slot in the list but its row is drawn invisible.
        if (TextUtils.isEmpty(name)) {
            holder.name.setText("");
            convertView.setVisibility(View.INVISIBLE);
        } else {
            holder.name.setText(name);
            convertView.setVisibility(View.VISIBLE);
        }
        // Drawn now so a recycled row does not show the previous device's time until the next
        // tick.
        holder.updateTimeView();
        String mac = holder.mac;
        // A new listener on each bind keeps the captured MAC and name matched to the device now in
        // this row.
        holder.deleteButton.setOnClickListener(new DeleteClickListener2(this, mac, name));
        return convertView;
    }

    void deleteGuestDevice(String mac, final String name) {
        final LoadingDialog loadingDialog = LoadingDialog.create(context);
        GuestNetDeleteTask task = new GuestNetDeleteTask(context);
        task.execute(new DeleteGuestCallback(this, loadingDialog, mac, name), mac);
    }

    /**
     * Removes only the first entry whose MAC matches case-insensitively; the break also ends the
     * loop right after the removal shifts later indexes.
     */
    void removeGuestDevice(String mac) {
        List items = getItems();
        for (int i = 0; i < items.size(); i++) {
            DeviceInfo tmpBeanInfo = (DeviceInfo) items.get(i);
            if (tmpBeanInfo.getDeviceMac().equalsIgnoreCase(mac)) {
                items.remove(i);
                break;
            }
        }
    }
}
