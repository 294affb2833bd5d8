/*
 * Builds a time selector from three wheel views found in a root view or in the activity: hours,
 * minutes and AM/PM, each fed by a TimePickerAdapter holding a fixed list of Tips. The constructor
 * stores the 12/24-hour flag before buidView runs, because buidView uses it to pick the hour list
 * (24 or 12 entries) and to decide whether to attach the listener that flips AM/PM when the hour
 * wheel wraps. setCurrentHour and setCurrentMinute move the wheels to a value. getCurrentHour and
 * getCurrentMinute read the selected positions back through the Tips lists, adding 12 for the PM
 * item in 12-hour mode.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.wheelView.AbstractWheelAdapter;
import com.qihoo.srouter.comp.wheelView.OnWheelChangedListener;
import com.qihoo.srouter.comp.wheelView.WheelView;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.view.IWheelViewAdapterHolder;
import com.qihoo.srouter.view.TimePickerItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选时间
 *
 */
public class TimePicker {

    private static final String TAG = "TimePicker";

    /**
     * Also sets the upper bound of the random step used by rew.
     */
    private static final int OFFSET_DEFAULT = 5; // 滚轮可视区域item数

    private Activity mActivity;

    private View mRootView;

    private WheelView mHoureWheelView;
    private TimePickerAdapter mHoureAdapter;

    private WheelView mMinuteWheelView;
    private TimePickerAdapter mMinuteAdapter;


    private WheelView mAmpmWheelView;
    private TimePickerAdapter mAmpmAdapter;
    /**
     * True until the first setAmpm call, which places the wheel with the second flag false; later
     * calls pass true.
     */
    private boolean isFirstSetAmpm = true;

    /**
     * Same first-call rule for the hour wheel, checked in setCurrentHour.
     */
    boolean isFirstSetHour = true;
    boolean isFirstSetMinute = true;

    /**
     * Read by buidView, so the constructor must store it before calling buidView;
     * setIs24HourFormat changes it afterwards.
     */
    private boolean is24HourFormat;

    /**
     * Serves one wheel from a list of Tips; each item view is inflated once and reused through the
     * ViewHolder kept in its tag.
     */
    public static class TimePickerAdapter extends AbstractWheelAdapter {

        public static class Tips {
            /**
             * actualNum, not either label, is what getCurrentHour and getCurrentMinute return.
             */
            public String str24HourFormat;   // 24小时制的格式
            public String str12HourFormat;   // 12小时制的格式
            public int actualNum;            // 真实值

            public Tips(String str24HourFormat, String str12HourFormat,
                        int actualNum, boolean isAm) {
                this.str24HourFormat = str24HourFormat;
                this.str12HourFormat = str12HourFormat;
                this.actualNum = actualNum;
            }
        }

        /**
         * Non-static, so it reads the enclosing adapter's gravity, text size and format flag.
         * Gravity and size are applied only when a holder is created, so setGravity and
         * setTextSize must run before the wheel first asks for items.
         */
        public class ViewHolder implements IWheelViewAdapterHolder {
            public TimePickerItemView mContainer;
            public TextView mTextView;

            public ViewHolder(TimePickerItemView container) {
                this.mContainer = container;
                this.mTextView = (TextView) container.findViewById(R.id.text);
                this.mTextView.setGravity(mGravity); // 项中文字的对齐方式
                this.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        mTextView.getContext().getResources()
                                .getDimensionPixelSize(mTextSizeResid));
            }

            public void showItem(Tips tips, int position) {
                // Only the hour adapter ever receives setIs24HourFormat, so the minute and AM/PM
                // adapters show str12HourFormat; their two strings are identical anyway.
                if (is24HourFormat) {
                    this.mTextView.setText(tips.str24HourFormat);
                } else {
                    this.mTextView.setText(tips.str12HourFormat);
                }

                this.mContainer.refresh();
            }

            @Override
            public void reset() {
                this.mTextView.setText("");
            }
        }

        private Context mContext;
        private WheelView mWheelView;

        private List<Tips> mData;

        private int mGravity;

        private boolean is24HourFormat;

        /**
         * Default size for item text; the AM/PM adapter replaces it through setTextSize.
         */
        private int mTextSizeResid = R.dimen.time_picker_text_size;

        public TimePickerAdapter(Context context, WheelView wheelView) {
            mContext = context;
            mWheelView = wheelView;
        }

        public void setTextSize(int resid) {
            this.mTextSizeResid = resid;
        }

        public void setIs24HourFormat(boolean is24HourFormat) {
            this.is24HourFormat = is24HourFormat;
        }

        public void setGravity(int gravity) {
            this.mGravity = gravity;
        }

        public void setData(List<Tips> data) {
            mData = data;
        }

        public List<Tips> getData() {
            return mData;
        }

        @Override
        public int getItemsCount() {
            // An adapter with no data reports zero items instead of failing.
            return null != mData ? mData.size() : 0;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            LogUtil.d(TAG, "getItem index = " + index);
            ViewHolder holder;
            // The cast and the later tag lookup rely on convertView being either null or a view
            // this method returned before.
            TimePickerItemView view = (TimePickerItemView) convertView;
            if (view == null) {
                view = (TimePickerItemView) LayoutInflater.from(mContext).inflate(
                        R.layout.view_time_picker_item, null);
                view.setWheelView(mWheelView);

                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Set on every bind because a reused view may have shown another index.
            view.setPosition(index);
            Tips tips = mData.get(index);
            holder.showItem(tips, index);

            return view;
        }

    }

    /**
     * Example: 11 gives true; 12 and 23 give false.
     */
    public static boolean isAm(int hour24h) {
        return hour24h < HOURS_OF_HALF_DAY;
    }

    /**
     * Example: 15 gives 3, and both 0 and 12 give 0, the index labelled "12" in the 12-hour list.
     */
    public static int getHour12(int hour24h) {
        return hour24h % HOURS_OF_HALF_DAY;
    }

    /**
     * Prefers the supplied root view and falls back to the activity when rootView is null.
     */
    private View findViewById(int id) {
        if (null != mRootView) {
            return mRootView.findViewById(id);
        }

        return mActivity.findViewById(id);
    }

    /**
     * setIs24HourFormat runs after buidView because it needs the hour adapter and the AM/PM wheel
     * to exist.
     */
    public TimePicker(Activity activity, View rootView, boolean is24HourFormat) {
        this.mActivity = activity;
        this.mRootView = rootView;
        this.is24HourFormat = is24HourFormat;
        buidView();

        setIs24HourFormat(is24HourFormat);
    }

    public void buidView() {
        // 小时
        mHoureWheelView = (WheelView) findViewById(R.id.wheelView_hours);
        // Shared setup comes first so that later per-wheel settings override it, as
        // setCyclic(false) does for AM/PM.
        initWheelView(mHoureWheelView);
        mHoureAdapter = new TimePickerAdapter(mActivity, mHoureWheelView);
        mHoureAdapter.setData(genHoureData());
        mHoureAdapter.setGravity(Gravity.RIGHT);
        mHoureWheelView.setViewAdapter(mHoureAdapter);
        // Registered only in 12-hour mode at build time, so changing the flag later neither adds
        // nor removes it.
        if(!is24HourFormat) {
            mHoureWheelView.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // A step from index 11 to index 0 (label "12") or back means noon or midnight
                    // was crossed, so AM/PM flips. Example: 11 AM, scroll to "12", the wheel
                    // switches to PM, and getCurrentHour gives 0 + 1*12 = 12. mAmpmWheelView is
                    // assigned further down but is read only when the listener fires.
                    if((oldValue == 12 - 1 && newValue == 0) || (oldValue == 0 && newValue == 12 -1)) {
                        mAmpmWheelView.setCurrentItem(mAmpmWheelView.getCurrentItem() == 0 ? 1 : 0, true, false);
                    }
                }
            });
        }
        // 分钟
        mMinuteWheelView = (WheelView) findViewById(R.id.wheelView_minute);
        initWheelView(mMinuteWheelView);
        mMinuteAdapter = new TimePickerAdapter(mActivity, mMinuteWheelView);
        mMinuteAdapter.setData(genMinuteData());
        mMinuteAdapter.setGravity(Gravity.LEFT);// 让文字向左凸显
        mMinuteWheelView.setViewAdapter(mMinuteAdapter);

        // 上下午
        mAmpmWheelView = (WheelView) findViewById(R.id.wheelView_ampm);
        initWheelView(mAmpmWheelView);
        // Overrides the cyclic setting from initWheelView, so the two AM/PM items do not wrap.
        mAmpmWheelView.setCyclic(false); // 禁止循环滚动
        mAmpmAdapter = new TimePickerAdapter(mActivity, mAmpmWheelView);
        // Called before setViewAdapter because each ViewHolder reads the size when it is created.
        mAmpmAdapter.setTextSize(R.dimen.time_picker_ampm_text_size);
        mAmpmAdapter.setData(genAmpmData());
        mAmpmAdapter.setGravity(Gravity.RIGHT);
        mAmpmWheelView.setViewAdapter(mAmpmAdapter);
    }

    /**
     * Changes only the hour labels and AM/PM visibility; the hour list and the wrap listener stay
     * as buidView built them.
     */
    public void setIs24HourFormat(boolean is24HourFormat) {
        this.is24HourFormat = is24HourFormat;

        mHoureAdapter.setIs24HourFormat(is24HourFormat);

        if (is24HourFormat) {
            mAmpmWheelView.setVisibility(View.GONE);
        } else {
            mAmpmWheelView.setVisibility(View.VISIBLE);
        }
    }

    private void initWheelView(WheelView wheelView) {
        // Every wheel shows OFFSET_DEFAULT items and starts cyclic.
        wheelView.setVisibleItems(OFFSET_DEFAULT);

        wheelView.setWheelBackgroundColor(android.R.color.transparent);
        wheelView.setWheelForegroundColor(android.R.color.transparent);
        wheelView.setDrawShadows(true);
        wheelView.setShadowColor(0xFFFFFFFF, 0xA0FFFFFF, 0xA0FFFFFF);
        wheelView.setCyclic(true);
    }

    public void reset() {
        mHoureWheelView.reset();
        mMinuteWheelView.reset();
    }

    public void refresh() {
        mHoureWheelView.refresh();
        mMinuteWheelView.refresh();
        mAmpmWheelView.refresh();
    }

    private static final int HOURS_OF_HALF_DAY = 12;

    /**
     * Takes an hour from 0 to 23. In 12-hour mode it sets AM/PM first and then maps the hour to an
     * index from 0 to 11. Example: 15 gives PM and index 3, shown as "3"; 0 gives AM and index 0,
     * shown as "12".
     */
    public void setCurrentHour(int currentHour24) {
        int currentHour = currentHour24;
        if(!is24HourFormat) {
            setAmpm(isAm(currentHour24));

            currentHour = getHour12(currentHour24);
        }

        // The first call places the wheel with the second flag false. Later calls pass true and
        // skip the call when the wheel is already at the target.
        if(isFirstSetHour) {
            mHoureWheelView.setCurrentItem(currentHour, false, false);
            isFirstSetHour = false;
        } else {
            if( mHoureWheelView.getCurrentItem() != currentHour) {
                mHoureWheelView.setCurrentItem(currentHour, true, false);
            }
        }
    }

    /**
     * Index 0 is AM and index 1 is PM, following the order in genAmpmData.
     */
    private void setAmpm(boolean isAm) {
        if (isFirstSetAmpm) {
            mAmpmWheelView.setCurrentItem(isAm ? 0 : 1, false, false);
            isFirstSetAmpm = false;
        } else if (isAm && mAmpmWheelView.getCurrentItem() != 0) {
            mAmpmWheelView.setCurrentItem(0, true, false);
        } else if (!isAm && mAmpmWheelView.getCurrentItem() != 1) {
            mAmpmWheelView.setCurrentItem(1, true, false);
        }
    }

    /**
     * revert 步进
     */
    private void rew(int to, WheelView wheelView) {
        // Picks a position 1 to 4 items from to. It goes below to when that stays non-negative and
        // above otherwise. Example: to = 2 and offset 3 give -1, so from becomes 5.
        int offset = (int)(Math.random() * OFFSET_DEFAULT);
        if (offset == 0) {
            offset = 1;
        }

        int from = to - offset;
        if (from < 0) {
            from = to + offset;
        }

        wheelView.setCurrentItem(from, false, false);
    }

    /**
     * The minute list's index equals its minute, so the value is used directly as the wheel
     * position.
     */
    public void setCurrentMinute(int currentMinute) {
        if(isFirstSetMinute) {
            mMinuteWheelView.setCurrentItem(currentMinute, false, false);
            isFirstSetMinute = false;
        } else {
            if(mMinuteWheelView.getCurrentItem() != currentMinute) {
                mMinuteWheelView.setCurrentItem(currentMinute, true, false);
            }
        }
    }

    /**
     * 12-hour example: index 0 (label "12") with PM gives 0 + 12 = 12, and index 3 with AM gives
     * 3. In 24-hour mode the index from 0 to 23 is the hour itself.
     */
    public int getCurrentHour() {
        if (is24HourFormat) {
            return getHour(mHoureWheelView.getCurrentItem()).actualNum;
        } else {
            return getHour(mHoureWheelView.getCurrentItem()).actualNum + mAmpmWheelView.getCurrentItem() * HOURS_OF_HALF_DAY;
        }
    }

    public int getCurrentMinute() {
        return getMinute(mMinuteWheelView.getCurrentItem()).actualNum;
    }

    /**
     * An index outside the hour list makes the list throw IndexOutOfBoundsException.
     */
    public TimePickerAdapter.Tips getHour(int index) {
        List<TimePickerAdapter.Tips> data = mHoureAdapter.getData();
        return data.get(index);
    }

    public TimePickerAdapter.Tips getMinute(int index) {
        List<TimePickerAdapter.Tips> data = mMinuteAdapter.getData();
        return data.get(index);
    }

    /**
     * This order fixes AM at index 0 and PM at index 1, which setAmpm and getCurrentHour depend
     * on.
     */
    private List<TimePickerAdapter.Tips> genAmpmData() {
        List<TimePickerAdapter.Tips> ret = new ArrayList<>();
        ret.add(new TimePickerAdapter.Tips(mActivity.getString(R.string.time_picker_am),
                mActivity.getString(R.string.time_picker_am), 0, true));
        ret.add(new TimePickerAdapter.Tips(mActivity.getString(R.string.time_picker_pm),
                mActivity.getString(R.string.time_picker_pm), 1, false));

        return ret;
    }

    private List<TimePickerAdapter.Tips> genHoureData() {
        // Decided once, from the flag at build time.
        return is24HourFormat ? gen24HoureData() : gen12HoureData();
    }

    /**
     * Index 0 has value 0 but is labelled "12", so adding 12 for PM turns it into noon.
     */
    private List<TimePickerAdapter.Tips> gen12HoureData() {
        List<TimePickerAdapter.Tips> ret = new ArrayList<TimePickerAdapter.Tips>();
        ret.add(new TimePickerAdapter.Tips("00", "12", 0, true));
        ret.add(new TimePickerAdapter.Tips("01", "1", 1, true));
        ret.add(new TimePickerAdapter.Tips("02", "2", 2, true));
        ret.add(new TimePickerAdapter.Tips("03", "3", 3, true));
        ret.add(new TimePickerAdapter.Tips("04", "4", 4, true));
        ret.add(new TimePickerAdapter.Tips("05", "5", 5, true));
        ret.add(new TimePickerAdapter.Tips("06", "6", 6, true));
        ret.add(new TimePickerAdapter.Tips("07", "7", 7, true));
        ret.add(new TimePickerAdapter.Tips("08", "8", 8, true));
        ret.add(new TimePickerAdapter.Tips("09", "9", 9, true));
        ret.add(new TimePickerAdapter.Tips("10", "10", 10, true));
        ret.add(new TimePickerAdapter.Tips("11", "11", 11, true));

        return ret;
    }

    /**
     * Index and value agree from 0 to 23. The str12HourFormat labels appear only if the hour
     * adapter's flag is later switched off.
     */
    private List<TimePickerAdapter.Tips> gen24HoureData() {
        List<TimePickerAdapter.Tips> ret = new ArrayList<TimePickerAdapter.Tips>();
        ret.add(new TimePickerAdapter.Tips("00", "12", 0, true));
        ret.add(new TimePickerAdapter.Tips("01", "1", 1, true));
        ret.add(new TimePickerAdapter.Tips("02", "2", 2, true));
        ret.add(new TimePickerAdapter.Tips("03", "3", 3, true));
        ret.add(new TimePickerAdapter.Tips("04", "4", 4, true));
        ret.add(new TimePickerAdapter.Tips("05", "5", 5, true));
        ret.add(new TimePickerAdapter.Tips("06", "6", 6, true));
        ret.add(new TimePickerAdapter.Tips("07", "7", 7, true));
        ret.add(new TimePickerAdapter.Tips("08", "8", 8, true));
        ret.add(new TimePickerAdapter.Tips("09", "9", 9, true));
        ret.add(new TimePickerAdapter.Tips("10", "10", 10, true));
        ret.add(new TimePickerAdapter.Tips("11", "11", 11, true));
        ret.add(new TimePickerAdapter.Tips("12", "12", 12, false));
        ret.add(new TimePickerAdapter.Tips("13", "1", 13, false));
        ret.add(new TimePickerAdapter.Tips("14", "2", 14, false));
        ret.add(new TimePickerAdapter.Tips("15", "3", 15, false));
        ret.add(new TimePickerAdapter.Tips("16", "4", 16, false));
        ret.add(new TimePickerAdapter.Tips("17", "5", 17, false));
        ret.add(new TimePickerAdapter.Tips("18", "6", 18, false));
        ret.add(new TimePickerAdapter.Tips("19", "7", 19, false));
        ret.add(new TimePickerAdapter.Tips("20", "8", 20, false));
        ret.add(new TimePickerAdapter.Tips("21", "9", 21, false));
        ret.add(new TimePickerAdapter.Tips("22", "10", 22, false));
        ret.add(new TimePickerAdapter.Tips("23", "11", 23, false));

        return ret;
    }

    /**
     * Sixty entries with matching index and value, labelled with two digits in both formats.
     */
    private List<TimePickerAdapter.Tips> genMinuteData() {
        List<TimePickerAdapter.Tips> ret = new ArrayList<TimePickerAdapter.Tips>();
        ret.add(new TimePickerAdapter.Tips("00", "00", 0, true));
        ret.add(new TimePickerAdapter.Tips("01", "01", 1, true));
        ret.add(new TimePickerAdapter.Tips("02", "02", 2, true));
        ret.add(new TimePickerAdapter.Tips("03", "03", 3, true));
        ret.add(new TimePickerAdapter.Tips("04", "04", 4, true));
        ret.add(new TimePickerAdapter.Tips("05", "05", 5, true));
        ret.add(new TimePickerAdapter.Tips("06", "06", 6, true));
        ret.add(new TimePickerAdapter.Tips("07", "07", 7, true));
        ret.add(new TimePickerAdapter.Tips("08", "08", 8, true));
        ret.add(new TimePickerAdapter.Tips("09", "09", 9, true));
        ret.add(new TimePickerAdapter.Tips("10", "10", 10, true));
        ret.add(new TimePickerAdapter.Tips("11", "11", 11, true));
        ret.add(new TimePickerAdapter.Tips("12", "12", 12, true));
        ret.add(new TimePickerAdapter.Tips("13", "13", 13, true));
        ret.add(new TimePickerAdapter.Tips("14", "14", 14, true));
        ret.add(new TimePickerAdapter.Tips("15", "15", 15, true));
        ret.add(new TimePickerAdapter.Tips("16", "16", 16, true));
        ret.add(new TimePickerAdapter.Tips("17", "17", 17, true));
        ret.add(new TimePickerAdapter.Tips("18", "18", 18, true));
        ret.add(new TimePickerAdapter.Tips("19", "19", 19, true));
        ret.add(new TimePickerAdapter.Tips("20", "20", 20, true));
        ret.add(new TimePickerAdapter.Tips("21", "21", 21, true));
        ret.add(new TimePickerAdapter.Tips("22", "22", 22, true));
        ret.add(new TimePickerAdapter.Tips("23", "23", 23, true));
        ret.add(new TimePickerAdapter.Tips("24", "24", 24, true));
        ret.add(new TimePickerAdapter.Tips("25", "25", 25, true));
        ret.add(new TimePickerAdapter.Tips("26", "26", 26, true));
        ret.add(new TimePickerAdapter.Tips("27", "27", 27, true));
        ret.add(new TimePickerAdapter.Tips("28", "28", 28, true));
        ret.add(new TimePickerAdapter.Tips("29", "29", 29, true));
        ret.add(new TimePickerAdapter.Tips("30", "30", 30, true));
        ret.add(new TimePickerAdapter.Tips("31", "31", 31, true));
        ret.add(new TimePickerAdapter.Tips("32", "32", 32, true));
        ret.add(new TimePickerAdapter.Tips("33", "33", 33, true));
        ret.add(new TimePickerAdapter.Tips("34", "34", 34, true));
        ret.add(new TimePickerAdapter.Tips("35", "35", 35, true));
        ret.add(new TimePickerAdapter.Tips("36", "36", 36, true));
        ret.add(new TimePickerAdapter.Tips("37", "37", 37, true));
        ret.add(new TimePickerAdapter.Tips("38", "38", 38, true));
        ret.add(new TimePickerAdapter.Tips("39", "39", 39, true));
        ret.add(new TimePickerAdapter.Tips("40", "40", 40, true));
        ret.add(new TimePickerAdapter.Tips("41", "41", 41, true));
        ret.add(new TimePickerAdapter.Tips("42", "42", 42, true));
        ret.add(new TimePickerAdapter.Tips("43", "43", 43, true));
        ret.add(new TimePickerAdapter.Tips("44", "44", 44, true));
        ret.add(new TimePickerAdapter.Tips("45", "45", 45, true));
        ret.add(new TimePickerAdapter.Tips("46", "46", 46, true));
        ret.add(new TimePickerAdapter.Tips("47", "47", 47, true));
        ret.add(new TimePickerAdapter.Tips("48", "48", 48, true));
        ret.add(new TimePickerAdapter.Tips("49", "49", 49, true));
        ret.add(new TimePickerAdapter.Tips("50", "50", 50, true));
        ret.add(new TimePickerAdapter.Tips("51", "51", 51, true));
        ret.add(new TimePickerAdapter.Tips("52", "52", 52, true));
        ret.add(new TimePickerAdapter.Tips("53", "53", 53, true));
        ret.add(new TimePickerAdapter.Tips("54", "54", 54, true));
        ret.add(new TimePickerAdapter.Tips("55", "55", 55, true));
        ret.add(new TimePickerAdapter.Tips("56", "56", 56, true));
        ret.add(new TimePickerAdapter.Tips("57", "57", 57, true));
        ret.add(new TimePickerAdapter.Tips("58", "58", 58, true));
        ret.add(new TimePickerAdapter.Tips("59", "59", 59, true));

        return ret;
    }

}
