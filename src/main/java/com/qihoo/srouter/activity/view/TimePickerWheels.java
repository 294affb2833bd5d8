/*
 * Binds three WheelView widgets (hours, minutes, AM/PM) and converts between a 24-hour value and
 * wheel positions. The constructor stores is24Hour before setupWheels, which picks the hour list
 * from it and adds WrapAroundWheelListener only in 12-hour mode, and then setIs24Hour shows or
 * hides the AM/PM wheel. setHour and setMinute move wheels by index, while getHour and getMinute
 * read the selected TimeItem values and add 12 per AM/PM index in 12-hour mode.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.wheelView.WheelView;

import java.util.ArrayList;
import java.util.List;

public class TimePickerWheels {
    private WheelView hoursWheel;

    private TimePickerAdapter hoursAdapter;

    private WheelView minutesWheel;

    private TimePickerAdapter minutesAdapter;

    /**
     * Package-visible so WrapAroundWheelListener can flip it; item 0 is built from time_picker_am
     * and item 1 from time_picker_pm.
     */
    WheelView ampmWheel;

    private TimePickerAdapter ampmAdapter;

    /**
     * Each NotSet flag starts true and is cleared by the first call of its setter, which passes
     * false as the second argument of setCurrentItem; later calls pass true and skip a position
     * the wheel already shows.
     */
    boolean hoursNotSet = true;
    private boolean ampmNotSet = true;
    boolean minutesNotSet = true;

    private Activity activity;
    private View rootView;
    /**
     * Read by hourItems during setup and by the setHour and getHour arithmetic afterwards.
     */
    private boolean is24Hour;

    /**
     * rootView takes priority; when rootView is null the id is looked up in the activity, so
     * callers may pass either.
     */
    private View findView(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return activity.findViewById(id);
    }


    public TimePickerWheels(Activity activity, View rootView, boolean is24Hour) {
        this.activity = activity;
        this.rootView = rootView;
        // Must be assigned before setupWheels, because hourItems and the choice to add the
        // wrap-around listener read it there.
        this.is24Hour = is24Hour;
        setupWheels();
        // Has to run after setupWheels, since it uses hoursAdapter and ampmWheel, which
        // setupWheels creates.
        setIs24Hour(is24Hour);
    }

    /**
     * Setup wheels
     */
    public void setupWheels() {
        // Hours
        hoursWheel = (WheelView) findView(R.id.wheelView_hours);
        // styleWheel runs before each adapter is attached and makes the wheel cyclic with five
        // visible items.
        styleWheel(hoursWheel);
        hoursAdapter = new TimePickerAdapter(activity, hoursWheel);
        hoursAdapter.setItems(hourItems());
        hoursAdapter.setGravity(Gravity.RIGHT);
        hoursWheel.setViewAdapter(hoursAdapter);

        // The 12-hour wheel holds 0–11 and is cyclic, so wrapping past 11 to 0 must toggle AM/PM.
        if (!is24Hour) {
            // Wrap around
            hoursWheel.addChangingListener(new WrapAroundWheelListener(this));
        }

        // Minutes
        minutesWheel = (WheelView) findView(R.id.wheelView_minute);
        styleWheel(minutesWheel);
        minutesAdapter = new TimePickerAdapter(activity, minutesWheel);
        minutesAdapter.setItems(minuteItems());
        minutesAdapter.setGravity(Gravity.LEFT);
        minutesWheel.setViewAdapter(minutesAdapter);

        // AM / PM
        ampmWheel = (WheelView) findView(R.id.wheelView_ampm);
        styleWheel(ampmWheel);
        // Overrides the cyclic setting that styleWheel has just applied, so the two-item wheel
        // stops at its ends; swapping the two calls would leave it cyclic.
        ampmWheel.setCyclic(false);
        ampmAdapter = new TimePickerAdapter(activity, ampmWheel);
        ampmAdapter.setTextSizeRes(R.dimen.time_picker_ampm_text_size);
        ampmAdapter.setItems(ampmItems());
        ampmAdapter.setGravity(Gravity.RIGHT);
        ampmWheel.setViewAdapter(ampmAdapter);
    }

    /**
     * Set 12 / 24 hours item
     */
    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
        hoursAdapter.setShowName(is24Hour);

        // When the AM/PM wheel is GONE it takes no layout space, and getHour does not read it in
        // 24-hour mode.
        if (is24Hour) {
            ampmWheel.setVisibility(View.GONE);
        } else {
            ampmWheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Apply common wheel style for the given wheel
     */
    private void styleWheel(WheelView wheel) {
        // Shared style for all three wheels; a wheel that needs other settings must change them
        // after this call, as the AM/PM wheel does.
        wheel.setVisibleItems(5);
        wheel.setWheelBackgroundColor(android.R.color.transparent);
        wheel.setWheelForegroundColor(android.R.color.transparent);
        wheel.setDrawShadows(true);
        wheel.setShadowColor(-1, 0xa0ffffff, 0xa0ffffff);
        wheel.setCyclic(true);
    }

    public static boolean isPm(int i) {
        // Returns true for hours 0–11 and false for 12–23; setHour passes the result to setAmPm,
        // where true selects item 0, the time_picker_am item. Example: 9 gives true and 15 gives
        // false.
        return i < 12;
    }

    public static int to12Hour(int i) {
        // Folds 0–23 onto the 12-hour wheel's indexes 0–11: 15 % 12 = 3, 12 % 12 = 0, and 0 stays
        // 0. A negative input gives a negative result.
        return i % 12;
    }

    /**
     * Set hour item by index
     *
     * @param i Hour index
     */
    public void setHour(int i) {
        // Expects a 24-hour value. In 12-hour mode 15 sets AM/PM item 1 and hour index 3, and
        // getHour later returns 3 + 1 * 12 = 15. In 24-hour mode i is the index directly, which
        // works because item n holds value n.
        if (!is24Hour) {
            setAmPm(isPm(i));
            i = to12Hour(i);
        }

        if (hoursNotSet) {
            hoursWheel.setCurrentItem(i, false, false);
            hoursNotSet = false;
        } else {
            // Comparing first means repeated calls with the same hour leave the wheel untouched.
            if (hoursWheel.getCurrentItem() != i) {
                hoursWheel.setCurrentItem(i, true, false);
            }
        }
    }

    /**
     * Set AM / PM item; true selects the first item
     */
    private void setAmPm(boolean value) {
        if (ampmNotSet) {
            // true maps to item 0 and false to item 1, matching the order built in ampmItems.
            ampmWheel.setCurrentItem(value ? 0 : 1, false, false);
            ampmNotSet = false;
        } else {
            // Each branch moves the wheel only when it is not already on the target item.
            if (value && ampmWheel.getCurrentItem() != 0) {
                ampmWheel.setCurrentItem(0, true, false);
            } else if (!value && ampmWheel.getCurrentItem() != 1) {
                ampmWheel.setCurrentItem(1, true, false);
            }
        }
    }

    /**
     * Set current minute item
     *
     * @param i Minute index
     */
    public void setMinute(int i) {
        // i is used directly as the wheel index; minute items 0–59 hold matching values, so index
        // and minute coincide.
        if (minutesNotSet) {
            minutesWheel.setCurrentItem(i, false, false);
            minutesNotSet = false;
        } else {
            if (minutesWheel.getCurrentItem() != i) {
                minutesWheel.setCurrentItem(i, true, false);
            }
        }
    }

    /**
     * @return Current hour in 24 hour format
     */
    public int getHour() {
        if (is24Hour) {
            // Reads the selected item's value rather than its index, though for both hour lists
            // the two are equal.
            return getHourItem(hoursWheel.getCurrentItem()).value;
        } else {
            // AM/PM index 0 adds nothing and index 1 adds 12: hour item 11 with AM/PM item 1 gives
            // 23, and hour item 0 with AM/PM item 0 gives 0.
            return getHourItem(hoursWheel.getCurrentItem()).value + ampmWheel.getCurrentItem() * 12;
        }
    }

    /**
     * @return Current minute
     */
    public int getMinute() {
        // Index and value coincide for all 60 minute items.
        return getMinuteItem(minutesWheel.getCurrentItem()).value;
    }

    /**
     * Gets TimeItem for hours
     *
     * @param i Index of an hour item
     */
    public TimeItem getHourItem(int i) {
        // Cast from the adapter's raw list; i must lie within the hour list (0–11 or 0–23),
        // otherwise the List lookup throws IndexOutOfBoundsException.
        return (TimeItem) hoursAdapter.getItems().get(i);
    }

    /**
     * Gets TimeItem for minute
     *
     * @param i Index of a minute item
     */
    public TimeItem getMinuteItem(int i) {
        // The same lookup over the 60 minute items, so valid indexes are 0–59.
        return (TimeItem) minutesAdapter.getItems().get(i);
    }

    /**
     * Gets view adapter items for AM / PM
     *
     * @return List of AM / PM time items
     */
    private List ampmItems() {
        List list = new ArrayList();
        // The AM item gets value 0 and true as the last argument, the PM item value 1 and false;
        // both values equal the item indexes.
        list.add(new TimeItem(activity.getString(R.string.time_picker_am), activity.getString(R.string.time_picker_am), 0, true));
        list.add(new TimeItem(activity.getString(R.string.time_picker_pm), activity.getString(R.string.time_picker_pm), 1, false));
        return list;
    }

    /**
     * Gets view adapter items depending on 12 / 24 hour setting
     *
     * @return List of hour time items
     */
    private List hourItems() {
        // Called only from setupWheels, so the list follows is24Hour as it stood at that time.
        return is24Hour ? twentyFourHourItems() : twelveHourItems();
    }

    /**
     * Gets hour items for 12 hour setting
     *
     * @return List of time items
     */
    private List twelveHourItems() {
        List list = new ArrayList();
        // Twelve items with values 0–11, each with true as the last argument; item 0 pairs "00"
        // with "12".
        list.add(new TimeItem("00", "12", 0, true));
        list.add(new TimeItem("01", "1", 1, true));
        list.add(new TimeItem("02", "2", 2, true));
        list.add(new TimeItem("03", "3", 3, true));
        list.add(new TimeItem("04", "4", 4, true));
        list.add(new TimeItem("05", "5", 5, true));
        list.add(new TimeItem("06", "6", 6, true));
        list.add(new TimeItem("07", "7", 7, true));
        list.add(new TimeItem("08", "8", 8, true));
        list.add(new TimeItem("09", "9", 9, true));
        list.add(new TimeItem("10", "10", 10, true));
        list.add(new TimeItem("11", "11", 11, true));
        return list;
    }

    /**
     * Gets hour items for 24 hour setting
     *
     * @return List of time items
     */
    private List twentyFourHourItems() {
        List list = new ArrayList();
        // The first twelve items repeat the 12-hour list; items 12–23 carry false, and their
        // second string counts 12, 1, …, 11 again.
        list.add(new TimeItem("00", "12", 0, true));
        list.add(new TimeItem("01", "1", 1, true));
        list.add(new TimeItem("02", "2", 2, true));
        list.add(new TimeItem("03", "3", 3, true));
        list.add(new TimeItem("04", "4", 4, true));
        list.add(new TimeItem("05", "5", 5, true));
        list.add(new TimeItem("06", "6", 6, true));
        list.add(new TimeItem("07", "7", 7, true));
        list.add(new TimeItem("08", "8", 8, true));
        list.add(new TimeItem("09", "9", 9, true));
        list.add(new TimeItem("10", "10", 10, true));
        list.add(new TimeItem("11", "11", 11, true));
        list.add(new TimeItem("12", "12", 12, false));
        list.add(new TimeItem("13", "1", 13, false));
        list.add(new TimeItem("14", "2", 14, false));
        list.add(new TimeItem("15", "3", 15, false));
        list.add(new TimeItem("16", "4", 16, false));
        list.add(new TimeItem("17", "5", 17, false));
        list.add(new TimeItem("18", "6", 18, false));
        list.add(new TimeItem("19", "7", 19, false));
        list.add(new TimeItem("20", "8", 20, false));
        list.add(new TimeItem("21", "9", 21, false));
        list.add(new TimeItem("22", "10", 22, false));
        list.add(new TimeItem("23", "11", 23, false));
        return list;
    }

    private List minuteItems() {
        List list = new ArrayList();
        // Sixty items, each value equal to its index, with identical two-digit strings and true as
        // the last argument.
        list.add(new TimeItem("00", "00", 0, true));
        list.add(new TimeItem("01", "01", 1, true));
        list.add(new TimeItem("02", "02", 2, true));
        list.add(new TimeItem("03", "03", 3, true));
        list.add(new TimeItem("04", "04", 4, true));
        list.add(new TimeItem("05", "05", 5, true));
        list.add(new TimeItem("06", "06", 6, true));
        list.add(new TimeItem("07", "07", 7, true));
        list.add(new TimeItem("08", "08", 8, true));
        list.add(new TimeItem("09", "09", 9, true));
        list.add(new TimeItem("10", "10", 10, true));
        list.add(new TimeItem("11", "11", 11, true));
        list.add(new TimeItem("12", "12", 12, true));
        list.add(new TimeItem("13", "13", 13, true));
        list.add(new TimeItem("14", "14", 14, true));
        list.add(new TimeItem("15", "15", 15, true));
        list.add(new TimeItem("16", "16", 16, true));
        list.add(new TimeItem("17", "17", 17, true));
        list.add(new TimeItem("18", "18", 18, true));
        list.add(new TimeItem("19", "19", 19, true));
        list.add(new TimeItem("20", "20", 20, true));
        list.add(new TimeItem("21", "21", 21, true));
        list.add(new TimeItem("22", "22", 22, true));
        list.add(new TimeItem("23", "23", 23, true));
        list.add(new TimeItem("24", "24", 24, true));
        list.add(new TimeItem("25", "25", 25, true));
        list.add(new TimeItem("26", "26", 26, true));
        list.add(new TimeItem("27", "27", 27, true));
        list.add(new TimeItem("28", "28", 28, true));
        list.add(new TimeItem("29", "29", 29, true));
        list.add(new TimeItem("30", "30", 30, true));
        list.add(new TimeItem("31", "31", 31, true));
        list.add(new TimeItem("32", "32", 32, true));
        list.add(new TimeItem("33", "33", 33, true));
        list.add(new TimeItem("34", "34", 34, true));
        list.add(new TimeItem("35", "35", 35, true));
        list.add(new TimeItem("36", "36", 36, true));
        list.add(new TimeItem("37", "37", 37, true));
        list.add(new TimeItem("38", "38", 38, true));
        list.add(new TimeItem("39", "39", 39, true));
        list.add(new TimeItem("40", "40", 40, true));
        list.add(new TimeItem("41", "41", 41, true));
        list.add(new TimeItem("42", "42", 42, true));
        list.add(new TimeItem("43", "43", 43, true));
        list.add(new TimeItem("44", "44", 44, true));
        list.add(new TimeItem("45", "45", 45, true));
        list.add(new TimeItem("46", "46", 46, true));
        list.add(new TimeItem("47", "47", 47, true));
        list.add(new TimeItem("48", "48", 48, true));
        list.add(new TimeItem("49", "49", 49, true));
        list.add(new TimeItem("50", "50", 50, true));
        list.add(new TimeItem("51", "51", 51, true));
        list.add(new TimeItem("52", "52", 52, true));
        list.add(new TimeItem("53", "53", 53, true));
        list.add(new TimeItem("54", "54", 54, true));
        list.add(new TimeItem("55", "55", 55, true));
        list.add(new TimeItem("56", "56", 56, true));
        list.add(new TimeItem("57", "57", 57, true));
        list.add(new TimeItem("58", "58", 58, true));
        list.add(new TimeItem("59", "59", 59, true));
        return list;
    }
}
