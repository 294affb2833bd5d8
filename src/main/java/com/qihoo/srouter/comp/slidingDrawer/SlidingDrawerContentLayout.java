package com.qihoo.srouter.comp.slidingDrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Content area of the drawer, placed by the drawer rather than by normal layout.
 */
public class SlidingDrawerContentLayout extends RelativeLayout{

	private int left, top, right, bottom;

	public SlidingDrawerContentLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SlidingDrawerContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingDrawerContentLayout(Context context) {
		super(context);
	}

	private boolean isBoundsChanged(int l, int t, int r, int b) {
		return left != l || top != t || right != r || bottom != b;
	}

	/**
	 * Lays out itself and its children only when the given bounds differ from the stored ones.
	 * The children fill it; their bounds are relative to this layout.
	 */
	public void layoutChildren(int l, int t, int r, int b) {
		if (isBoundsChanged(l, t, r, b)) {
			layout(l, t, r, b);
			int count = getChildCount();
			for (int i = 0; i < count; i ++) {
				getChildAt(i).layout(0, 0, r - l, b - t);
			}
		}
	}

}
