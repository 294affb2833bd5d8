/*
 * Caches the text view of one picker row and fills it from a TimeItem. Gravity and pixel text size
 * are taken from the adapter once, at construction, while the name flag is read on each bind, so
 * toggling it changes the text from the next bind on.
 */
package com.qihoo.srouter.activity.view;

import android.util.TypedValue;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.view.Resettable;
import com.qihoo.srouter.view.TimePickerItemView;

public class TimePickerItemHolder implements Resettable {
    public TimePickerItemView itemView;
    public TextView textView;
    final TimePickerAdapter adapter;

    public TimePickerItemHolder(TimePickerAdapter adapter, TimePickerItemView itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
        textView = (TextView) itemView.findViewById(R.id.text);
        textView.setGravity(adapter.gravity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getContext().getResources().getDimensionPixelSize(adapter.textSizeRes));
    }

    public void bind(TimeItem v, int pos) {
        if (adapter.showName) {
            textView.setText(v.shortText);
        } else {
            textView.setText(v.longText);
        }
        // Refreshes the row only after the new text is in place.
        itemView.refresh();
    }

    @Override
    public void reset() {
        textView.setText("");
    }
}
