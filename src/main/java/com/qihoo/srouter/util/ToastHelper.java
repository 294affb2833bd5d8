/*
 * Shows messages in one reused custom toast. The toast is held weakly in a static field and
 * rebuilt from the custom layout when it has been collected or has no view. It is then positioned
 * by gravity, given the text and duration, and shown. The top and bottom variants differ only in
 * gravity. Their resource-id overloads resolve the text before delegating.
 */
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

public class ToastHelper {

    private static WeakReference toastRef = null;

    public static void showToast(Context context, String text, int duration, int gravity) {

        Logger.debug("ToastUtil", "Going to toast: " + text);

        // A null context or empty text does nothing beyond the debug log.
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast toast = null;

            // The assignment inside the condition reuses the held toast when it is still alive;
            // any failed check leads to a rebuild.
            if (toastRef == null || (toast = (Toast) toastRef.get()) == null || toast.getView() == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout root must be a TextView, because the text is later set by casting the
                // toast's view.
                View toastView = inflater.inflate(R.layout.view_custom_toast, null);
                toast = new Toast(context);
                toast.setView(toastView);
                toastRef = new WeakReference(toast);
            }

            if (toast != null) {

                int topMargin = 0;
                // A top toast is offset 80 dp only for Activity contexts; other contexts get 0.
                if (gravity == Gravity.TOP) {
                    if (context instanceof Activity) {
                        int bottomTabHei = AppUtils.dpToPx(context, 80.0F);
                        topMargin = bottomTabHei;
                    }
                } else if (gravity == Gravity.BOTTOM) {
                    // A bottom toast sits one fifth of the screen height up: 1920 pixels give 384.
                    // Any other gravity keeps offset 0.
                    topMargin = context.getResources().getDisplayMetrics().heightPixels / 5;
                }

                toast.setGravity(gravity, 0, topMargin);

                if (toast.getView() != null) {
                    TextView toastText = (TextView) toast.getView();
                    toastText.setText(text);
                }
                toast.setDuration(duration);
                toast.show();
            }
        }
    }

    public static void showBottomToast(Context context, String text) {
        showBottomToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showBottomToast(Context context, int resId) {
        String text = context.getResources().getText(resId).toString();
        showBottomToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showBottomToast(Context context, String text, int duration) {
        showToast(context, text, duration, Gravity.BOTTOM);
    }

    public static void showTopToast(Context context, String text) {
        showTopToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showTopToast(Context context, int resId) {
        String text = context.getString(resId);
        showTopToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showTopToast(Context context, String text, int duration) {
        showToast(context, text, duration, Gravity.TOP);
    }
}
