/*
 * A ViewPager subclass with the code and XML constructors; it adds a locked flag, false at start,
 * and no behaviour of its own.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class RouterViewPager extends ViewPager {

	private boolean locked = false;

	public RouterViewPager(Context context) {
		super(context);
	}

	public RouterViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
