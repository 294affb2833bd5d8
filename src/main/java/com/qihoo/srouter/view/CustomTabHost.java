/*
 * TabHost that reports every setCurrentTab call to an optional listener before switching. The
 * listener gets the requested index while the old tab is still selected. It is called even when
 * that index is already current.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class CustomTabHost extends TabHost {

    private IndicatorClickListener indicatorListener;

    public CustomTabHost(Context context) {
        super(context);
    }

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnIndicatorClickListener(IndicatorClickListener listener) {
        this.indicatorListener = listener;
    }

    @Override
    public void setCurrentTab(int index) {
        if (indicatorListener != null) {
            indicatorListener.onIndicatorClick(index);
        }
        super.setCurrentTab(index);
    }
}
