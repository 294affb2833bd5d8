package com.qihoo.srouter.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.srouter.R;

import java.lang.ref.WeakReference;

public class ToastUtil {
    private ToastUtil() {
    }

    private static final String TAG = "ToastUtil";

    /**
     * Held weakly so the cached Toast, and the context it was built from, can be collected. show
     * rebuilds it when that happens or when its view is gone.
     */
    private static WeakReference<Toast> sToast;

    /**
     * 弹出Toast
     * 
     * @param context 上下文
     * @param text Toast内容
     * @param duration 弹出时长
     * @param gravity gravity位置
     */
    public static void show(Context context, String text, int duration,
            int gravity) {
        LogUtil
            .d(TAG, "Going to toast: " + text);
        // A null context or empty text shows nothing.
        if (context == null
                || TextUtils.isEmpty(text)) {
            return;
        }
        Toast toast = null;
        // One Toast is reused, so a new message replaces the text of one still showing.
        if (sToast == null || ((toast = sToast.get()) == null) || toast.getView() == null) {
            LayoutInflater toaster = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = toaster.inflate(R.layout.view_custom_toast, null);
            toast = new Toast(context);
            toast.setView(view);
            sToast = new WeakReference<Toast>(toast);
        }
        if (toast != null) {
            // TOP is offset by 80dp only for Activity contexts. BOTTOM is offset by one fifth of
            // the screen height, e.g. 384 px on a 1920 px display. Other gravities use 0.
            int y = 0;
            switch (gravity) {
            case Gravity.TOP:
                y = AppUtils.dpToPx(context, 80);
                if (!(context instanceof Activity)) {
                    // 非Activity不设置y偏移
                    y = 0;
                }
                break;
            case Gravity.BOTTOM:
                y = context.getResources().getDisplayMetrics().heightPixels / 5;
                break;
            }
            toast.setGravity(gravity, 0, y);
            // The custom layout's root view must be a TextView for this cast.
            if (toast.getView() != null) {
                ((TextView) toast.getView()).setText(text);
            }
            toast.setDuration(duration);
            toast.show();
        }
    }

    /**
     * 弹出Toast -- Toast.LENGTH_SHORT
     * 
     * @param context 上下文
     * @param text 内容
     */
    public static void show2Bottom(Context context, String text) {
        show2Bottom(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出Toast -- Toast.LENGTH_SHORT
     * 
     * @param context 上下文
     * @param resId 资源Id
     */
    public static void show2Bottom(Context context, final int resId) {
        // toString drops any styling in the resource text.
        show2Bottom(context, context.getResources().getText(resId).toString(),
                Toast.LENGTH_SHORT);
    }

    /**
     * 弹出Toast
     * 
     * @param context 上下文
     * @param text 内容
     * @param duration 时长
     */
    public static void show2Bottom(Context context, String text, int duration) {
        show(context, text, duration, Gravity.BOTTOM);
    }

    /**
     * 弹出Toast -- Toast.LENGTH_SHORT
     * 
     * @param context 上下文
     * @param text 内容
     */
    public static void show2Top(Context context, String text) {
        show2Top(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出Toast -- Toast.LENGTH_SHORT
     * 
     * @param context 上下文
     * @param testResid 资源Id
     */
    public static void show2Top(Context context, final int testResid) {
        show2Top(context, context.getString(testResid), Toast.LENGTH_SHORT);
    }

    /**
     * 弹出Toast
     * 
     * @param context 上下文
     * @param text 内容
     * @param duration 时长
     */
    public static void show2Top(Context context, String text, int duration) {
        show(context, text, duration, Gravity.TOP);
    }

    /**
     * 弹出Toast，弹出时长为Toast.LENGTH_SHORT
     * 
     * @param context 上下文
     * @param text 内容
     * @param gravity gravity值
     */
    public static void show(Context context, String text, int gravity) {
        show(context, text, Toast.LENGTH_SHORT, gravity);
    }

    /**
     * 取消Toast
     */
    public static void cancel() {
        if (sToast != null) {
            Toast toast = sToast.get();
            if (toast != null) {
                toast.cancel();
            }
        }
    }
}
