/*
 * Full-screen popup that hosts a SpeedSummaryView. Building it inflates the layout and applies the
 * router's stored highest speed. show starts the chart, and dismissal, whether from the close
 * button or otherwise, stops and resets it.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.reflect.PopupWindowHelper;

public class SpeedPopup implements OnClickListener, OnDismissListener {

    private View contentView;
    private SpeedSummaryView summary;
    private Context context;
    private Activity activity;
    private PopupWindow popupWindow;

    public SpeedPopup(Activity activity) {
        this.context = activity;
        this.activity = activity;
        initContent();
    }

    /**
     * Each call builds a new focusable PopupWindow filling the screen over the given anchor.
     */
    public void show(View attach) {
        popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // A background drawable is set on the popup window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                SpeedTestPopup.backgroundColor));
        popupWindow.showAtLocation(attach, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.setOnDismissListener(this);
        // The extra window styling is applied only on Ice Cream Sandwich or later.
        if (DeviceInfo.isIceCreamSandwichOrLater()) {
            PopupWindowHelper.applyWindowStyle(popupWindow);
        }
        // Starts the chart loop; if it is already running, start does nothing.
        summary.start();
    }

    @Override
    public void onDismiss() {
        summary.stop();
        summary.reset();
    }

    /**
     * Safe to call before show; the null check skips the dismiss.
     */
    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    private void initContent() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_net_speed_pop, null,
                false);
        summary = new SpeedSummaryView(activity, contentView);
        summary.restoreLastSpeed();
        contentView.findViewById(R.id.speed_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.speed_close: {
                dismiss();
                break;
            }
        }
    }
}
