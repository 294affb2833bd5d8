/*
 * ListView that chooses a selector drawable on each touch down, so the pressed row's highlight
 * matches its place in the list.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qihoo.srouter.R;

public class CornerListView extends ListView {

	public CornerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			int itemnum = pointToPosition(x, y);
			if (itemnum == AdapterView.INVALID_POSITION)
				break;
			else {
				// A single row gets the fully rounded selector, the first of several the
				// top-rounded one, the last the bottom-rounded one and any other row the plain
				// shape. For example, with 3 rows, positions 0, 2 and 1 get top, bottom and plain.
				if (itemnum == 0) {
					if (itemnum == (getAdapter().getCount() - 1))
						setSelector(R.drawable.cornerlist_round);
					else
						setSelector(R.drawable.cornerlist_round_top);
				} else if (itemnum == (getAdapter().getCount() - 1))
					setSelector(R.drawable.cornerlist_round_bottom);
				else
					setSelector(R.drawable.cornerlist_shape);
			}
		}

		// Always defers to ListView, so this view never intercepts a touch itself.
		return super.onInterceptTouchEvent(ev);
	}

}
