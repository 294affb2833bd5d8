/*
 * Supplies the rows of a wheel picker from a list of TimeItem objects. getItem reuses a passed-in
 * row view when it can, keeping a TimePickerItemHolder in the view's tag so the text view is
 * looked up only once per row.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.wheelView.AbstractWheelAdapter;
import com.qihoo.srouter.comp.wheelView.WheelView;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.view.TimePickerItemView;

import java.util.List;

public class TimePickerAdapter extends AbstractWheelAdapter {
    /**
     * Text size and gravity are read by the holder only when a row is first created, so set them
     * before the wheel asks for items; later changes do not reach existing rows.
     */
    int textSizeRes = R.dimen.time_picker_text_size;
    boolean showName;
    int gravity;
    /**
     * Raw list; getItem casts each element to TimeItem, so the list must hold only those.
     */
    private List items;
    private Context context;
    private WheelView wheelView;

    public TimePickerAdapter(Context context, WheelView wheelView) {
        this.context = context;
        this.wheelView = wheelView;
    }

    public void setTextSizeRes(int textSizeRes) {
        this.textSizeRes = textSizeRes;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as empty, so the wheel can be shown before items are set.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        Logger.debug("TimePicker", "getItem index = " + index);
        TimePickerItemView itemView = (TimePickerItemView) convertView;

        TimePickerItemHolder holder = null;
        if (itemView == null) {
            itemView = (TimePickerItemView) LayoutInflater.from(context).inflate(R.layout.view_time_picker_item, null);
            itemView.setWheelView(wheelView);
            holder = new TimePickerItemHolder(this, itemView);
            itemView.setTag(holder);
        } else {
            holder = (TimePickerItemHolder) itemView.getTag();
        }
        // The position is set on every call because a reused view may have shown a different
        // index.
        itemView.setPosition(index);
        holder.bind((TimeItem) items.get(index), index);
        return itemView;
    }
}
