/*
 * Holds the five child views of a security history row so that recycled rows can reuse them.
 */
package com.qihoo.srouter.activity;

import android.view.View;
import android.widget.TextView;

class SecurityHistoryViewHolder
{
	public TextView groupView, contentView, timeView, typeView;
	public View groupDivider;
}
