/*
 * LinearLayout that takes its children from a ListAdapter in one pass, with no scrolling or
 * recycling, and adds a divider between consecutive items. removeItemAt relies on that layout,
 * item then divider, to find an item's child index.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.qihoo.srouter.util.ViewUtils;

public class LinearListView extends LinearLayout {

    public LinearListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearListView(Context context) {
        super(context);
    }

    /**
     * Asks the adapter for each view once, with no convertView and no parent. Existing children
     * are kept, so call removeAllItems first to replace the content.
     */
    public void setAdapter(ListAdapter adapter) {
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Dividers go only between items: with 3 items the children are item, divider, item,
            // divider, item.
            if (i > 0) {
                ViewUtils.addListViewCommenDivider(getContext(), this);
            }
            addView(adapter.getView(i, null, null));
        }
    }
    
    public void removeAllItems() {
        removeAllViews();
    }

    // each item is followed by a divider view, so item n sits at child 2n
    public void removeItemAt(int index) {
    	// Example: removing item 1 deletes child 2 and then the divider that shifted into index 2.
    	// For the last item the index equals the child count after the first removal, so the
    	// second removal is skipped.
    	index = index * 2;
        removeViewAt(index);
        if (index < getChildCount()) {
        	removeViewAt(index);
        }
    }
}
