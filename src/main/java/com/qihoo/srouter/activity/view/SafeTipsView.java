/*
 * Shows a full-screen popup with a security tip whose layout is chosen at construction by one of
 * the TYPE constants. The layout is inflated once in the constructor, while each show call builds
 * a fresh PopupWindow around it on a mask-coloured background. The close button inside the layout,
 * or a call to dismiss, closes the window.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.reflect.PopupWindowHelper;

public class SafeTipsView implements View.OnClickListener, PopupWindow.OnDismissListener {

    private static final String TAG = "SafeTipsView";

    /**
     * Each TYPE constant picks a layout in initialize. TYPE_HEALTH_MODE and TYPE_HEALTH_MODE_GUIDE
     * share one layout, and the guide variant hides its left logo.
     */
    public static final int TYPE_WIFLY = 1;
    public static final int TYPE_DAOHAO = 2;
    public static final int TYPE_DNS = 3;
    public static final int TYPE_BAD_URL = 4;
    public static final int TYPE_24G = 5;
    public static final int TYPE_5G = 6;
    public static final int TYPE_HEALTH_MODE = 7;
    public static final int TYPE_HEALTH_MODE_GUIDE = 8;
    public static final int TYPE_HEART_BLEED = 9;
    public static final int TYPE_ARP_ATTACK = 10;

    private int mType;

    private PopupWindow mPopupWindow;
    private View mPopupMain;
    private View mRootView;
    private View mCloseBtn;

    private Activity mContext;

    public SafeTipsView(Activity context,int type){
        mContext = context;
        mType = type;
        initialize();
    }


    /**
     * The window is focusable and fills the screen, placed at 0,0 in the parent's window. The
     * styling helper is applied only on Ice Cream Sandwich or later.
     */
    public void show(View parent){
        mPopupWindow = new PopupWindow(mRootView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Because the window covers the whole screen, MASK_COLOR fills everything around the tip
        // content.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(SpeedTestView.MASK_COLOR));
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        mPopupWindow.setOnDismissListener(this);

        if(DeviceInfo.isIceCreamSandwichOrLater()){
            PopupWindowHelper.applyWindowStyle(mPopupWindow);
        }
    }


    @Override
    public void onDismiss() {

    }


    /**
     * Acts on the window from the latest show call, and does nothing before the first one.
     */
    public void dismiss(){
        if(mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    /**
     * Only the close button is routed here, and its click dismisses the popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.safe_tips_close){
            dismiss();
        }
    }

    /**
     * The type must be one of the ten constants, because the lookups after the chain need
     * mRootView set. Every chosen layout must also contain a safe_tips_close view, since its click
     * listener is set here.
     */
    private void initialize(){
        if(mType == TYPE_WIFLY){

            mRootView =  LayoutInflater.from(mContext).inflate(R.layout.view_safe_tips_wifly, null, false);


        }else if(mType == TYPE_DAOHAO){
            mRootView =  LayoutInflater.from(mContext).inflate(R.layout.view_safe_tips_daohao, null, false);
        }else if(mType== TYPE_DNS){
            mRootView =  LayoutInflater.from(mContext).inflate(R.layout.view_safe_tips_dns, null, false);
        }else if(mType == TYPE_BAD_URL ){
            mRootView =  LayoutInflater.from(mContext).inflate(R.layout.view_safe_tips_bad_url, null, false);
        }else if(mType == TYPE_24G){
            mRootView =  LayoutInflater.from(mContext).inflate(R.layout.view_safe_tips_24g, null, false);
        }else if(mType == TYPE_5G){
            mRootView =  LayoutInflater.from(mContext).inflate(R.layout.view_safe_tips_5g, null, false);
        }else if (mType == TYPE_HEALTH_MODE) {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_health_tips, null, false);
        } else if(mType == TYPE_HEALTH_MODE_GUIDE){
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_health_tips, null, false);
            mRootView.findViewById(R.id.id_safe_tips_left_logo).setVisibility(View.GONE);
        }else if(mType == TYPE_HEART_BLEED){
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_safe_tips_heart_bleed, null, false);
        } else if (mType == TYPE_ARP_ATTACK) {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_safe_tips_arp_attack, null, false);
        }
        mPopupMain =  mRootView.findViewById(R.id.safe_tips_popup_window);
        mCloseBtn =  mRootView.findViewById(R.id.safe_tips_close);
        mCloseBtn.setOnClickListener(this);
    }
}
