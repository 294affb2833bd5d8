/*
 * Wraps the Wi-Fi timer drawer layout already inflated in the host activity and drives it by
 * toggling its visibility rather than through a sliding animation. A caller sets the timer type
 * (open or close), seeds the time picker from an "HH:mm" string or from hour and minute values,
 * then calls open, which dims the background and titles the drawer from that type. When the
 * confirm button is tapped, the picker's time is formatted back to zero-padded "HH:mm" and handed,
 * together with the type, to the host activity's saveTimeSetting.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.WifiSwitcherActivity3;

public class WifiSwitcherDrawerView2 implements View.OnClickListener, SlidingDrawer.OnDrawerCloseListener,
        SlidingDrawer.OnDrawerOpenListener {
    private final static String TAG = "WifiSwitcherDrawerView2";

    private Activity mActivity;

    private View mDrawerView;

    private View mWifiTimerConfirmBtn;

    private TextView mWifiTimerTitle;

    private TimePicker mTimePicker2;

    /**
     * Holds WIFI_TIMER_TYPE_OPEN or WIFI_TIMER_TYPE_CLOSE; it stays 0 until setWifiTimerType is
     * called, and refreshTimerTitle treats any value other than OPEN as close.
     */
    private int mWifiTimerType;

    public static final int WIFI_TIMER_TYPE_OPEN = 1;

    public static final int WIFI_TIMER_TYPE_CLOSE = 2;

    public WifiSwitcherDrawerView2(Activity activity) {
        this.mActivity = activity;
        mDrawerView = mActivity.findViewById(R.id.id_wifi_switcher_drawer_layout);
        // setOnClickListener makes a view clickable, so the setClickable(false) that follows must
        // come after it for the drawer root to stay unclickable.
        mDrawerView.setOnClickListener(this);
        mDrawerView.setClickable(false);
        buidView();
    }

    private void buidView() {
        mWifiTimerConfirmBtn = findViewById(R.id.id_wifi_switcher_drawer_timer_confirm);
        mWifiTimerConfirmBtn.setOnClickListener(this);

        mWifiTimerTitle = (TextView) findViewById(R.id.id_wifi_switcher_drawer_title);
        // The 12- or 24-hour mode is read from the system setting once, when the drawer is built.
        mTimePicker2 = new TimePicker(mActivity, null, DateFormat.is24HourFormat(mActivity));
    }

    public TimePicker.TimePickerAdapter.Tips getHour(int hourOfDay) {
        return mTimePicker2.getHour(hourOfDay);
    }

    public TimePicker.TimePickerAdapter.Tips getMinute(int minuteOfHour) {
        return mTimePicker2.getMinute(minuteOfHour);
    }

    /**
     * Looks up children within the drawer only, not the whole activity.
     */
    private View findViewById(int id) {
        return mDrawerView.findViewById(id);
    }

    public void open() {
        mDrawerView.setVisibility(View.VISIBLE);

        // Calls the drawer-open callback directly so the dim background and title are applied; set
        // the timer type before calling open.
        onDrawerOpened();
    }

    /**
     * Expects "hours:minutes", e.g. "07:30" splits into "07" and "30" and sets 7 and 30; a string
     * without a colon leaves the picker unchanged, and parts after the second are ignored.
     */
    public void refreshDrawerTimer(String time) {
        String[] splitTime = time.split(":");
        if (splitTime != null && splitTime.length > 1) {
            mTimePicker2.setCurrentHour(depad(splitTime[0]));
            mTimePicker2.setCurrentMinute(depad(splitTime[1]));
        }
    }

    public void refreshTimerTitle() {
        mWifiTimerTitle.setText(mActivity.getString(R.string.wifi_timer_setting,
                mWifiTimerType == WIFI_TIMER_TYPE_OPEN ? mActivity
                        .getString(R.string.onekeywifi_btn_open) : mActivity
                        .getString(R.string.onekeywifi_btn_close)));
    }

    public void refreshTimerTime(int hourOfDay, int minute) {
        mTimePicker2.setCurrentHour(hourOfDay);
        mTimePicker2.setCurrentMinute(minute);
    }

    private static String pad(int c) {
        // Pads to two digits, e.g. 7 gives "07" and 12 gives "12".
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    public static int depad(String s) {
        // Strips one leading zero before parsing, e.g. "07" gives 7 and "00" gives 0.
        return s.startsWith("0") ? Integer.parseInt(s.substring(1)) : Integer.parseInt(s);
    }

    private String getFormatTime() {
        StringBuilder date = new StringBuilder();
        // Produces the same shape refreshDrawerTimer parses, e.g. hour 9 and minute 5 give
        // "09:05".
        date.append(pad(mTimePicker2.getCurrentHour())).append(":")
                .append(pad(mTimePicker2.getCurrentMinute()));
        return date.toString();
    }

    /**
     * 隐藏抽屉，返回true时，表示隐藏成功并消费了事件，否则返回false
     */
    public boolean close() {
        // Only an open drawer is hidden, so a second call returns false.
        if (mDrawerView.getVisibility() == View.VISIBLE) {
            mDrawerView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.id_wifi_switcher_drawer_timer_confirm:
                ((WifiSwitcherActivity3) mActivity).saveTimeSetting(mWifiTimerType, getFormatTime());
                break;
        }
    }

    @Override
    public void onDrawerOpened() {
        // ARGB black with alpha 0xb0, about 69% opaque.
        mDrawerView.setBackgroundColor(0xb0000000);
        refreshTimerTitle();
    }

    @Override
    public void onDrawerClosed() {
        // Alpha 0 makes the background fully transparent again.
        mDrawerView.setBackgroundColor(0x00000000);
    }

    public int getWifiTimerType() {
        return mWifiTimerType;
    }

    public void setWifiTimerType(int wifiTimerType) {
        this.mWifiTimerType = wifiTimerType;
    }
}
