/*
 * Cached views of one router info row, stored in the row's tag.
 */
package com.qihoo.srouter.adapter;

import android.view.View;
import android.widget.TextView;

class RouterInfoViewHolder {
    public TextView titleView;
    public TextView descView;
    public View dividerView;
}
