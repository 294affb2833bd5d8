/*
 * A TextView with no behaviour of its own beyond its two pass-through constructors, for code and
 * XML creation.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示定时器时间
 */
public class TimerTextView extends TextView {

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
