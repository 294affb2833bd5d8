package com.qihoo.srouter.activity.view;

import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.TimePicker;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.BaseActivity;
import com.qihoo.srouter.activity.WifiSwitcherActivity;

/**
 * Sliding drawer with a time picker for a timed Wi-Fi switch. state chooses the open or close
 * wording and is sent along with the time on confirm.
 */
public class WifiTimerDrawer implements View.OnClickListener, SlidingDrawer.OnDrawerCloseListener,
        SlidingDrawer.OnDrawerOpenListener {
    private TextView titleView;
    private Button confirmButton;
    private SlidingDrawer drawer;
    private TimePicker  timePicker;
    private BaseActivity activity;
    private View layout;
    private int state;

    public WifiTimerDrawer(BaseActivity activity) {
        this.activity = activity;
        // The backdrop takes taps only while the drawer is open, which blocks the views behind it.
        layout = this.activity.findViewById(R.id.id_wifi_switcher_drawer_layout);
        layout.setOnClickListener(this);
        layout.setClickable(false);
        initViews();
    }

    private void initViews() {
        drawer = (SlidingDrawer) findView(R.id.id_wifi_switcher_drawer);
        drawer.setOnDrawerCloseListener(this);
        drawer.setOnDrawerOpenListener(this);
        
        confirmButton = (Button) findView(R.id.id_wifi_switcher_drawer_timer_confirm);
        confirmButton.setOnClickListener(this);

        titleView = (TextView) findView(R.id.id_wifi_switcher_drawer_title);
        
        timePicker = (TimePicker)findView(R.id.id_wifi_switcher_timer_timePicker);
        timePicker.setCurrentHour(0);
        timePicker.setCurrentMinute(0);
        timePicker.setOnTimeChangedListener(new TimePickerChangeListener(this));
    }

    private View findView(int id) {
        return layout.findViewById(id);
    }

    public void open() {
        drawer.animateOpen();
    }
    
    /**
     * Expects "HH:mm". Text without a colon leaves the picker unchanged. The 24-hour mode follows
     * the system setting.
     */
    public void setTime(String time) {
        String[] a = time.split(":");
        if (a != null && a.length > 1) {
            timePicker.setIs24HourView(DateFormat.is24HourFormat(activity));
            timePicker.setCurrentHour(parseTimeField(a[0]));
            timePicker.setCurrentMinute(parseTimeField(a[1]));
        }
    }

    public void refreshTitle() {
        String text = activity.getString(R.string.wifi_timer_setting, state == 1 ? activity.getString(R.string.onekeywifi_btn_open) 
                : activity.getString(R.string.onekeywifi_btn_close));
        titleView.setText(text);
    }
    
    /**
     * For example, 7 gives "07" and 12 gives "12".
     */
    private static String padTwoDigits(int value) {
        return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
    }

    /**
     * Drops one leading zero, so "07" gives 7 and "00" gives 0.
     */
    private static int parseTimeField(String value) {
        return value.startsWith("0") ? 
                Integer.parseInt(value.substring(1)) : 
                    Integer.parseInt(value);
    }
    
    /**
     * Clearing focus commits a value typed into the picker before it is read.
     */
    private String getTimeText() {
        timePicker.clearFocus();
        String time = padTwoDigits(timePicker.getCurrentHour())
        + ":" + padTwoDigits(timePicker.getCurrentMinute());
        return time;
    }
    
    /**
     * Returns true only when the drawer was open and has started closing, so the caller knows
     * something was handled.
     */
    public boolean closeIfOpen() {
        boolean close = false;
        if (drawer.isOpened()) {
            drawer.animateClose();
            close = true;
        }
        return close;
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The host activity must be a WifiSwitcherActivity, or this cast fails.
            case R.id.id_wifi_switcher_drawer_timer_confirm:
                ((WifiSwitcherActivity)activity).requestTimedSwitch(state, getTimeText());
                break;
        }
    }

    @Override
    public void onDrawerOpened() {
        // A translucent black dim with alpha 0xB0, which is 176 of 255.
        layout.setBackgroundColor(0xB0000000);
        layout.setClickable(true);
        refreshTitle();
        timePicker.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDrawerClosed() {
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setClickable(false);
        timePicker.setVisibility(View.GONE);
    }

    public void setState(int state) {
        this.state = state;
    }
}
