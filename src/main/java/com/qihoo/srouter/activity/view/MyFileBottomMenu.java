/*
 * Provides a full-width bottom popup with download and delete buttons whose click handlers,
 * visibility and enabled state are all supplied by the caller. The constructor only inflates the
 * layout, looks up both buttons, and sets the size, the animation style and a color background
 * drawable. No listeners exist until setDownloadListener or setDeleteListener is called.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.qihoo.srouter.R;

public class MyFileBottomMenu extends PopupWindow {
    private View rootView;
    private Button downloadButton;
    private Button deleteButton;
    public MyFileBottomMenu(Activity context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.view_myfile_list_bottom_menu, null);
        downloadButton = (Button) rootView.findViewById(R.id.id_myfile_list_bottom_menu_download_btn);
        deleteButton = (Button) rootView.findViewById(R.id.id_myfile_list_bottom_menu_delete_btn);

        this.setContentView(rootView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A non-focusable popup leaves key focus with the window behind it, so the screen
        // underneath keeps handling input.
        this.setFocusable(false);
        this.setAnimationStyle(R.style.MyFileBottomMenuPopupAnimation);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    public void setDownloadListener(View.OnClickListener listener) {
        downloadButton.setOnClickListener(listener);
    }

    public void setDeleteListener(View.OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    /**
     * GONE hides the button and frees its layout space; no method here makes it visible again.
     */
    public void hideDownloadButton() {
        downloadButton.setVisibility(View.GONE);
    }

    /**
     * Disabling also sets the background alpha to 127 out of 255, so the button looks dimmed;
     * enabling restores full alpha. setDeleteEnabled follows the same rule. Both methods need the
     * button to have a background, because getBackground() is dereferenced.
     */
    public void setDownloadEnabled(boolean flag) {
        downloadButton.setEnabled(flag);
        if (!flag) {
            downloadButton.getBackground().setAlpha(127);
        } else {
            downloadButton.getBackground().setAlpha(255);
        }
    }

    public void setDeleteEnabled(boolean flag) {
        deleteButton.setEnabled(flag);
        if (!flag) {
            deleteButton.getBackground().setAlpha(127);
        } else {
            deleteButton.getBackground().setAlpha(255);
        }
    }
}
