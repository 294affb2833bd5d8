/*
 * Holds the views found in one guard list row so that getView can fill them after inflating.
 */
package com.qihoo.srouter.activity.view;

import android.widget.ImageView;
import android.widget.TextView;

class GuardItemViewHolder {
    public TextView newDeviceText;
    public ImageView icon;
    public TextView typeText;
    public TextView subTitleText;
    public TextView statusText;
}
