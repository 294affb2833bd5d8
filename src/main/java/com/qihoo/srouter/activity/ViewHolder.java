/*
 * Holds one list row's icon, title and action button, so a recycled row does not have to look them
 * up again.
 */
package com.qihoo.srouter.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public ImageView icon;
    public TextView title;
    public Button actionButton;
}
