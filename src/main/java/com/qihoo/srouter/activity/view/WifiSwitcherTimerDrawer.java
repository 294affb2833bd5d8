/*
 * Controls a Wi-Fi timer drawer in the activity. It shows or hides the drawer layout, loads an
 * HH:MM string into a wheel time picker, and titles the drawer by whether the timer opens or
 * closes Wi-Fi. On confirm, it sends the open state and the picked time back to the owning
 * activity. setOpenState should be called before show, because show builds the title from
 * openState, which starts at 0 and so reads as close.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.WifiSwitcherActivity3;

/**
 * Wifi总开关drawer
 */
public class WifiSwitcherTimerDrawer implements View.OnClickListener, SlidingDrawer.OnDrawerCloseListener,
		SlidingDrawer.OnDrawerOpenListener {

	private Activity activity;
	private View drawerLayout;
	private TimePickerWheels timePicker;
	private View confirmButton;
	private TextView titleView;
	private int openState;

	/**
	 * setOnClickListener turns clickable on, so setClickable(false) must follow it for the layout
	 * itself to stay non-clickable.
	 */
	public WifiSwitcherTimerDrawer(Activity activity) {
		this.activity = activity;
		drawerLayout = this.activity.findViewById(R.id.id_wifi_switcher_drawer_layout);
		drawerLayout.setOnClickListener(this);
		drawerLayout.setClickable(false);
		initViews();
	}

	/**
	 * 初始化view数据
	 */
	private void initViews() {
		confirmButton = findDrawerView(R.id.id_wifi_switcher_drawer_timer_confirm);
		confirmButton.setOnClickListener(this);
		titleView = (TextView) findDrawerView(R.id.id_wifi_switcher_drawer_title);
		timePicker = new TimePickerWheels(activity, null, DateFormat.is24HourFormat(activity));
	}

	/**
	 * Delegates to the picker's hour column and returns the item at that index.
	 */
	public TimeItem getPickerColumn(int index) {
		return timePicker.getHourItem(index);
	}

	/**
	 * 根据id，寻找子view
	 * @param drawerid id
	 * @return view
	 */
	private View findDrawerView(int drawerid) {
		return drawerLayout.findViewById(drawerid);
	}

	/**
	 * 展示
	 */
	public void show() {
		drawerLayout.setVisibility(View.VISIBLE);
		onDrawerOpened();
	}

	/**
	 * 根据时间，设置timePicker
	 * @param timeText 时间
	 */
	public void setTimeFromText(String timeText) {
		// Text without a colon leaves the picker unchanged; "07:30" becomes hour 7 and minute 30.
		// Parts after the second colon are ignored, and a non-numeric part throws
		// NumberFormatException.
		String[] hourAndMinute = timeText.split(":");
		if (hourAndMinute != null && hourAndMinute.length > 1) {
			timePicker.setHour(parseTimeField(hourAndMinute[0]));
			timePicker.setMinute(parseTimeField(hourAndMinute[1]));
		}
	}

	/**
	 * 根据openstage显示关闭wifi或打开wifi的title
	 */
	public void updateTitle() {
		String finalTitle = activity.getString(R.string.wifi_timer_setting,
				(openState == 1) ? activity.getString(R.string.onekeywifi_btn_open)
						: activity.getString(R.string.onekeywifi_btn_close));
		titleView.setText(finalTitle);
	}

	/**
	 * 加零
	 * @param value 分钟或者小时
	 * @return 带零的时间
	 */
	private static String formatTwoDigits(int value) {
		// Pads single digits: 7 gives "07" and 12 stays "12"; a negative such as -5 also gets the
		// prefix, giving "0-5".
		return (value >= 10) ? String.valueOf(value) : "0" + String.valueOf(value);
	}

	public static int parseTimeField(String text) {
		// Strips one leading zero before parsing, so "07" gives 7 and "00" gives 0; "0" or an
		// empty string leaves nothing to parse and throws NumberFormatException.
		return (text.startsWith("0")) ? Integer.parseInt(text.substring(1)) : Integer.parseInt(text);
	}

	private String currentTimeText() {
		return formatTwoDigits(timePicker.getHour()) + ":" + formatTwoDigits(timePicker.getMinute());
	}

	/**
	 * 隐藏
	 * @return boolean
	 */
	public boolean hide() {
		// Returns whether the drawer was visible before the call, so true means this call hid it;
		// an INVISIBLE or GONE drawer is left as it is.
		boolean hidden = drawerLayout.getVisibility() == View.VISIBLE;
		if (hidden) {
			drawerLayout.setVisibility(View.GONE);
		}
		return hidden;
	}

	@Override
	public void onClick(View v) {
		// The cast requires the owning activity to be a WifiSwitcherActivity3; any other activity
		// throws ClassCastException on confirm.
		switch (v.getId()) {
		// wifi 总开关界面 设置关闭开启时间
		case R.id.id_wifi_switcher_drawer_timer_confirm:
			((WifiSwitcherActivity3) activity).saveTimeSetting(openState, currentTimeText());
			break;
		}
	}

	@Override
	public void onDrawerOpened() {
		// Dims the background with black at alpha 0xB0 of 0xFF; show calls this directly, so the
		// dim and the title update happen without any SlidingDrawer event.
		drawerLayout.setBackgroundColor(0xb0000000);
		updateTitle();
	}

	@Override
	public void onDrawerClosed() {
		// Resets the background to fully transparent.
		drawerLayout.setBackgroundColor(0x0);
	}

	public void setOpenState(int openState) {
		this.openState = openState;
	}
}
