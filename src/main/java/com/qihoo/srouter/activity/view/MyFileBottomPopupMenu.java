/*
 * Builds a bottom popup with a download button and a delete button, inflated in the constructor
 * and shown by the caller through the inherited PopupWindow methods. Callers attach a click
 * handler to each button, can remove the download button, and can enable or disable either one,
 * which also dims it. The "left" methods act on the download button and the "right" methods on the
 * delete button.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.qihoo.srouter.R;

public class MyFileBottomPopupMenu extends PopupWindow {
    private View mMenuView;
    private Button mDownloadButton;
    private Button mDeleteButton;
    private View.OnClickListener mDownloadButtonOnClickListener;
    private View.OnClickListener mDeleteButtonOnClickListener;


    

    public MyFileBottomPopupMenu(Activity context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root params are not applied and the popup's
        // size comes from the setWidth and setHeight calls below.
        mMenuView = inflater.inflate(R.layout.view_myfile_list_bottom_menu, null);
        mDownloadButton = (Button) mMenuView.findViewById(R.id.id_myfile_list_bottom_menu_download_btn);
        mDeleteButton = (Button) mMenuView.findViewById(R.id.id_myfile_list_bottom_menu_delete_btn);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take input focus from the window beneath it.
        this.setFocusable(false);
        this.setAnimationStyle(R.style.MyFileBottomMenuPopupAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        mDownloadButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(View.OnClickListener listener) {
        mDeleteButton.setOnClickListener(listener);
    }

    public void hideLeftButton() {
        mDownloadButton.setVisibility(View.GONE);
    }

    /**
     * Disabling sets the background alpha to 127, about half of the 0 to 255 range, so the button
     * looks greyed out; enabling restores full opacity at 255. This needs the button to have a
     * background drawable.
     */
    public void setLeftButtonEnabled(boolean enabled) {
        mDownloadButton.setEnabled(enabled);
        if(!enabled)
            mDownloadButton.getBackground().setAlpha(127);
        else
            mDownloadButton.getBackground().setAlpha(255);
    }

    /**
     * Same dimming rule as the download button, applied to the delete button.
     */
    public void setRightButtonEnabled(boolean enabled) {
        mDeleteButton.setEnabled(enabled);
        if(!enabled)
            mDeleteButton.getBackground().setAlpha(127);
        else
            mDeleteButton.getBackground().setAlpha(255);
    }


}
