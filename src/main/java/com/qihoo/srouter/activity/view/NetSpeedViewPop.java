/*
 * Wraps NetSpeedView0_9_0 in a full-screen popup. The constructor inflates the popup layout,
 * builds the speed view over it and wires the close button. show() creates a new PopupWindow each
 * time and starts the chart. Any dismissal, whether from the close button or from elsewhere,
 * reaches onDismiss, which stops and then destroys the speed view's chart.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.reflect.PopupWindowHelper;

public class NetSpeedViewPop implements View.OnClickListener, OnDismissListener {
    private static final String TAG = "NetSpeedViewPop";

    private Context mContext;
    private View mRootView;
    private PopupWindow mPopupWindow;
    private Activity mActivity;
    private NetSpeedView0_9_0 mNetSpeedView;

    public NetSpeedViewPop(Activity activity) {
        mContext = activity;
        mActivity = activity;
        initialize();
    }

    public void show(View parentView) {
        // The last argument makes the popup focusable, so it takes input while it is open. Both
        // sizes are MATCH_PARENT, so it covers the whole parent window.
        mPopupWindow = new PopupWindow(mRootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Fills the popup background with the SpeedTestView mask colour behind the inflated
        // content.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(SpeedTestView.MASK_COLOR));
        mPopupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        mPopupWindow.setOnDismissListener(this);
        // Hardware acceleration is set only when DeviceInfo.isIceCreamSandwichOrLater() is true.
        if(DeviceInfo.isIceCreamSandwichOrLater()) {
            PopupWindowHelper.applyWindowStyle(mPopupWindow);
        }
        mNetSpeedView.onStart();
    }

    @Override
    public void onDismiss() {
        // Stop runs before destroy, so the chart's loop is halted before it is released.
        mNetSpeedView.onStop();
        mNetSpeedView.onDestory();
    }

    public void dismiss() {
        // Null before the first show(), when there is nothing to dismiss.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void initialize() {
        // Inflated without a parent because the PopupWindow created in show() becomes its
        // container.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_net_speed_pop, null, false);
        mNetSpeedView = new NetSpeedView0_9_0(mActivity, mRootView);
        mNetSpeedView.initData();
        mRootView.findViewById(R.id.speed_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.speed_close) {
            dismiss();
        }
    }
}
