/*
 * Drives a sliding drawer with a time picker for choosing the time of a timed Wi-Fi open or close
 * request. The owner sets the timer type and may preset the picker from an "HH:mm" string or from
 * an hour and minute, then calls open. Opening dims and arms the backdrop view and titles the
 * drawer by type; closing undoes this and hides the picker. The confirm button passes the type and
 * the picked time, as zero-padded "HH:mm", to WifiSwitcherActivity.requestTimedSwitch, so the
 * activity given must be of that class.
 */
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

public class WifiSwitcherDrawerView implements View.OnClickListener, SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener {
    private static final String TAG = "WifiSwitcherDrawerView";

    /**
     * Type 1 titles the drawer with the open label. Any other value, including the unset 0, uses
     * the close label.
     */
    public static final int WIFI_TIMER_TYPE_OPEN = 0x01;
    public static final int WIFI_TIMER_TYPE_CLOSE = 0x02;

    private BaseActivity mActivity;
    private View mDrawerView;
    private SlidingDrawer mSlidingDrawer;
    private TimePicker mTimePicker;
    private Button mWifiTimerConfirmBtn;
    private TextView mWifiTimerTitle;
    private int mWifiTimerType;

    /**
     * The backdrop starts unclickable, with this object as its click listener. onDrawerOpened
     * makes it clickable and onClick ignores its id, so it takes taps only while the drawer is
     * open.
     */
    public WifiSwitcherDrawerView(BaseActivity activity) {
        mActivity = activity;
        mDrawerView = mActivity.findViewById(R.id.id_wifi_switcher_drawer_layout);
        mDrawerView.setOnClickListener(this);
        mDrawerView.setClickable(false);
        initialize();
    }

    private void initialize() {
        mSlidingDrawer = (SlidingDrawer) findViewById(R.id.id_wifi_switcher_drawer);
        mSlidingDrawer.setOnDrawerCloseListener(this);
        mSlidingDrawer.setOnDrawerOpenListener(this);

        mWifiTimerConfirmBtn = (Button) findViewById(R.id.id_wifi_switcher_drawer_timer_confirm);
        mWifiTimerConfirmBtn.setOnClickListener(this);

        mWifiTimerTitle = (TextView) findViewById(R.id.id_wifi_switcher_drawer_title);

        mTimePicker = (TimePicker) findViewById(R.id.id_wifi_switcher_timer_timePicker);
        // The picker shows 00:00 until refreshDrawerTimer or refreshTimerTime sets a time.
        mTimePicker.setCurrentHour(0);
        mTimePicker.setCurrentMinute(0);
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                //Nothing
            }
        });
    }

    private View findViewById(int id) {
        return mDrawerView.findViewById(id);
    }

    public void open() {
        mSlidingDrawer.animateOpen();
    }

    /**
     * Expects "HH:mm": "07:30" sets hour 7 and minute 30. A string without ':' leaves the picker
     * unchanged, and non-numeric parts throw NumberFormatException. The 12- or 24-hour mode
     * follows the device setting.
     */
    public void refreshDrawerTimer(String time) {
        String[] splitTime = time.split(":");
        if (splitTime != null && splitTime.length > 1) {
            mTimePicker.setIs24HourView(DateFormat.is24HourFormat(mActivity));
            mTimePicker.setCurrentHour(depad(splitTime[0]));
            mTimePicker.setCurrentMinute(depad(splitTime[1]));
        }
    }

    public void refreshTimerTitle() {
        mWifiTimerTitle.setText(mActivity.getString(R.string.wifi_timer_setting, mWifiTimerType == WIFI_TIMER_TYPE_OPEN ? mActivity.getString(R.string.onekeywifi_btn_open)
                : mActivity.getString(R.string.onekeywifi_btn_close)));
    }

    public void refreshTimerTime(int hourOfDay, int minute) {
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minute);
    }

    /**
     * Zero-pads to two digits: 5 gives "05" and 12 gives "12".
     */
    private static String pad(int c) {
        return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    /**
     * Strips one leading zero before parsing: "05" gives 5, and "00" gives 0 by parsing "0".
     */
    private static int depad(String s) {
        return s.startsWith("0") ? Integer.parseInt(s.substring(1)) : Integer.parseInt(s);
    }

    private String getFormatTime() {
        // Clearing focus first commits a value still being edited in the picker's fields before it
        // is read. For example, 9:05 yields "09:05".
        mTimePicker.clearFocus();
        return pad(mTimePicker.getCurrentHour()) + ":" + pad(mTimePicker.getCurrentMinute());
    }

    /**
     * Returns true only when the drawer was open and has started closing, so a caller can tell
     * whether the call did anything.
     */
    public boolean close() {
        if (mSlidingDrawer.isOpened()) {
            mSlidingDrawer.animateClose();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.id_wifi_switcher_drawer_timer_confirm:
                ((WifiSwitcherActivity) mActivity).requestTimedSwitch(mWifiTimerType, getFormatTime());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDrawerOpened() {
        // 0xb0000000 is black at alpha 0xb0, which is 176 of 255.
        mDrawerView.setBackgroundColor(0xb0000000);
        mDrawerView.setClickable(true);
        refreshTimerTitle();
        mTimePicker.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDrawerClosed() {
        mDrawerView.setBackgroundColor(Color.TRANSPARENT);
        mDrawerView.setClickable(false);
        mTimePicker.setVisibility(View.GONE);
    }

    public int getWifiTimerType() {
        return mWifiTimerType;
    }

    public void setWifiTimerType(int mWifiTimerType) {
        this.mWifiTimerType = mWifiTimerType;
    }
}
