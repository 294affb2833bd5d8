/*
 * Static helpers for building list-style layouts in code. They insert an inflated divider into a
 * container, set a LinearLayout child's top margin, and copy a ViewGroup's children into an array.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo.srouter.R;

public class ViewUtils {

    public static void addListViewCommenDivider(Context context, ViewGroup container){
        // Passing -1 makes the overload below append the divider after the existing children.
        addListViewCommenDivider(context, container, -1);
    }

    /**
     * 在列表视图添加公共分割线
     * @param context
     * @param container
     * @param position 插入位置
     */
    public static void addListViewCommenDivider(Context context, ViewGroup container, int position){
        // Inflated with no root, so when the divider is added it gets the container's default
        // layout params rather than root-derived ones.
        View divider = LayoutInflater.from(context).inflate(R.layout.diagnosis_list_divider, null);

        // Any negative position appends. Zero or more inserts at that index, which must not exceed
        // the current child count.
        if(position>=0){
            container.addView(divider, position);
        }else{
            container.addView(divider);
        }
    }
    
    public static void setLinearLayoutChildMarginTop(View view, int marginTop){
        // The cast requires the view's params to be LinearLayout params, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        // A view that has no params yet gets full width and content height.
        if(lp==null){
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.topMargin = marginTop;
        view.setLayoutParams(lp);
    }

    public static View[] getChildren(ViewGroup viewGroup){
        // The array is a snapshot, so views added or removed later are not reflected in it.
        int childCount = viewGroup.getChildCount();
        View[] views = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            views[i] = viewGroup.getChildAt(i);
        }
        return views;
    }

}
