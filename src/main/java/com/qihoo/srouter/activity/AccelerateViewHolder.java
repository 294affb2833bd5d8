/*
 * Holds the views of one accelerate row, which are looked up once at inflation and stored as the
 * row's tag for reuse on later binds.
 */
package com.qihoo.srouter.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AccelerateViewHolder {
    public ImageView icon;
    public ImageView adminIcon;
    public TextView name;
    public RelativeLayout accelerateBtn;
    public ImageView acceleratingIcon;
    public RelativeLayout stoppedLayout;
    public View divider;
}
