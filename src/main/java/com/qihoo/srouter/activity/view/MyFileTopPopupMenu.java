/*
 * Builds a top popup for selection mode with a cancel button, a select-all toggle and a title,
 * inflated in the constructor and shown by the caller through PopupWindow. Callers set the title
 * text, attach a handler to each button and keep the toggle's label in step with the current
 * selection.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class MyFileTopPopupMenu extends PopupWindow{
    private View mMenuView;
    private View mCancelButton;
    private View mSelectAllButton;
    private TextView mSelectAllButtonTextView;
    private TextView mSelectItems;

    

    public MyFileTopPopupMenu(Activity context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the popup's size comes from setWidth and setHeight rather
        // than the layout root.
        mMenuView = inflater.inflate(R.layout.view_myfile_list_top_menu, null);
        mCancelButton = mMenuView.findViewById(R.id.id_myfile_list_top_menu_cancel_btn);
        mSelectAllButton = mMenuView.findViewById(R.id.id_myfile_list_top_menu_select_all_btn);
        mSelectAllButtonTextView = (TextView) mMenuView.findViewById(R.id.id_myfile_list_top_menu_select_all_btn_textview);
        mSelectItems = (TextView)mMenuView.findViewById(R.id.id_myfile_list_top_menu_title);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Non-focusable, like the bottom menu, so input focus stays with the window beneath.
        this.setFocusable(false);
        this.setAnimationStyle(R.style.MyFileTopMenuPopupAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }

    public void setTitle(String title) {
        mSelectItems.setText(title);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        mCancelButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        mSelectAllButton.setOnClickListener(listener);
    }

    /**
     * Shows the not-select-all label when every item is selected and the select-all label
     * otherwise. The label does not update itself, so the caller must call this again after each
     * selection change.
     */
    public void setRightButtonText(boolean isAllSelected) {
        if(isAllSelected) {
            mSelectAllButtonTextView.setText(R.string.myfile_list_top_menu_not_select_all);
        } else {
            mSelectAllButtonTextView.setText(R.string.myfile_list_top_menu_select_all);
        }
    }


}
