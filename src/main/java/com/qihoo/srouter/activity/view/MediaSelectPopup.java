/*
 * Shows a full-screen popup offering photo upload, video upload or cancel. The constructor
 * inflates the menu layout, routes all three buttons to this popup's onClick, and attaches an
 * OutsideTouchListener that reads mainLayout to catch taps outside the menu. Photo and video start
 * UploadFileActivity for a result on the hosting activity, each with its own media type extra and
 * request code. Cancel and outside taps both go through dismissMenu, which passes the menu,
 * background and main layout views to AppUtils.dismissPopup.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.myfile.UploadFileActivity;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.reflect.PopupWindowHelper;

/**
 * 弹出框（图片＋视频）
 */
public class MediaSelectPopup extends PopupWindow implements View.OnClickListener {
    private View menuView;
    private View photoButton;
    private View videoButton;
    private View cancelButton;

    private View bgView;
    /**
     * Package-private so OutsideTouchListener can read this view's bounds and decide whether a
     * touch landed outside the menu.
     */
    View mainLayout;

    private Context context;
    public MediaSelectPopup(Activity context) {
        super(context);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuView = inflater.inflate(R.layout.view_media_select_menu, null);
        photoButton = menuView.findViewById(R.id.id_menu_photo);
        photoButton.setOnClickListener(this);
        videoButton = menuView.findViewById(R.id.id_menu_video);
        videoButton.setOnClickListener(this);
        cancelButton = menuView.findViewById(R.id.id_menu_cancel);
        cancelButton.setOnClickListener(this);
        bgView = menuView.findViewById(R.id.popup_menu_bg);
        mainLayout = menuView.findViewById(R.id.main_layout);
        this.setContentView(menuView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(false);

        // The same three views handed to AppUtils.animateOnPreDraw here are later handed to
        // AppUtils.dismissPopup in dismissMenu.
        AppUtils.animateOnPreDraw(menuView, bgView, mainLayout);

        menuView.setOnTouchListener(new OutsideTouchListener(this));
        if (DeviceInfo.isIceCreamSandwichOrLater()) {
            PopupWindowHelper.applyWindowStyle(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_menu_photo:
                // Photo sends media type 1 with request code 1000 and video sends type 2 with code
                // 1001, so the activity's onActivityResult can tell the two apart by request code.
                // The cast to Activity holds because the constructor only accepts an Activity.
                Intent intent = new Intent(context, UploadFileActivity.class);
                intent.putExtra("extra_media_type_key", 1);
                ActivityUtils.startActivityForResult((Activity) context, intent, 1000);
                // The upload branches close with plain dismiss(), while cancel goes through
                // dismissMenu and AppUtils.dismissPopup.
                dismiss();
                break;
            case R.id.id_menu_video:
                intent = new Intent(context, UploadFileActivity.class);
                intent.putExtra("extra_media_type_key", 2);
                ActivityUtils.startActivityForResult((Activity) context, intent, 1001);
                dismiss();
                break;
            case R.id.id_menu_cancel:
                dismissMenu();
                break;
        }
    }

    /**
     * Shared by the cancel button and by OutsideTouchListener.
     */
    public void dismissMenu() {
        AppUtils.dismissPopup(this, menuView, bgView, mainLayout);
    }
}
