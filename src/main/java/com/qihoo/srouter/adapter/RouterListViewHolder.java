/*
 * Plain field holder for one router list row's icon, title, action icon, action button, info and
 * divider views.
 */
package com.qihoo.srouter.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class RouterListViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public ImageView actionIconView;
    public Button actionButton;
    public View infoView;
    public View dividerView;
}
