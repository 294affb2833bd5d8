/*
 * Shows short messages as overlay windows added straight to the WindowManager, each taken down
 * again after a delay in milliseconds. There are two lazily created shared instances. The normal
 * one pads its content down to sit a fixed margin above the screen bottom, while the top one
 * leaves its content at the top edge. The static showToast and showTopToast overloads resolve the
 * text, pick an instance and call show, which removes any view still on screen, adds the new one
 * and posts mDestoryer to remove it later.
 */
package com.qihoo.srouter.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class TopToastUtils {
    private static final String TAG = "gamehome.ToastUtils";

    /** 间隔时间很长 */
    public static final long LENGTH_EXTRA_LONG = 8000L;
    /** 间隔时间长 */
    public static final long LENGTH_LONG = 5000L;
    /** 间隔时间短 */
    public static final long LENGTH_SHORT = 3000L;

    private static final int TOAST_TYPE_NORMAL = 0;
    private static final int TOAST_TYPE_TOP = 2;

    /**
     * new Handler() binds to the Looper of the constructing thread, so the first show call that
     * builds an instance must come from a thread with a Looper, or construction throws.
     */
    private Handler mHandler = new Handler();
    private View mContentView;
    private View mToastBgLayout;
    private WindowManager mWindowMgr;
    private WindowManager.LayoutParams mParams;
    private TextView mText;
    private ImageView mIcon;

    /**
     * Posted by show after each add; show cancels it first so a delay left over from an earlier
     * message cannot remove a newer one early.
     */
    private Runnable mDestoryer = new Runnable() {
        public void run() {
            hide();
        }
    };

    public TopToastUtils(final Context context, int type) {
        // The WindowManager comes from the application context, while the views are inflated with
        // the context passed in.
        mWindowMgr = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window never takes focus or touches, so input goes to whatever lies underneath.
        int flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        int type1 = WindowManager.LayoutParams.TYPE_TOAST;

        mParams =
            new WindowManager.LayoutParams(width, height, type1, flags, PixelFormat.TRANSPARENT);
        mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mParams.windowAnimations = android.R.style.Animation_Toast;

        initViews(context, type);
    }

    private void initViews(final Context context, int type) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.toast, null);
        mToastBgLayout = mContentView.findViewById(R.id.toast_bg_layout);
        mIcon = (ImageView) mContentView.findViewById(R.id.icon);
        mText = (TextView) mContentView.findViewById(R.id.text);

        if (type == TOAST_TYPE_NORMAL) {
            // Padding pushes the content down the full-width window; e.g. screen height 1920 and
            // margin 200 give paddingTop 1720, so the content's top edge sits 200px above the
            // bottom.
            int screentHeigth = mWindowMgr.getDefaultDisplay().getHeight();
            int marginBottom = context.getResources().getDimensionPixelSize(R.dimen.toast_margin_bottom);
            int paddingTop = screentHeigth - marginBottom;
            mContentView.setPadding(0, paddingTop, 0, 0);
        }
    }

    public void show(CharSequence msg, Drawable iconRes, long duration) {
        if (iconRes == null) {
            mIcon.setVisibility(View.GONE);
            mText.setGravity(Gravity.CENTER);
        } else {
            mIcon.setImageDrawable(iconRes);
            mIcon.setVisibility(View.VISIBLE);
            mText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        mText.setText(msg);
        // Cancel the pending hide, then remove the old view before adding it again; adding an
        // already attached view would fail.
        mHandler.removeCallbacks(mDestoryer);
        hide();

        try {
            // If addView throws, the exception is dropped and no hide is posted, so the message
            // just does not appear.
            mWindowMgr.addView(mContentView, mParams);
            mHandler.postDelayed(mDestoryer, duration);
        } catch (Exception e) {
        }
    }

    private void hide() {
        try {
            // removeView throws IllegalArgumentException for a view that is not attached; ignoring
            // it lets hide run whether or not anything is showing.
            mWindowMgr.removeView(mContentView);
        } catch (IllegalArgumentException e) {
        }
    }

    private static TopToastUtils toast = null;

    /**
     * The first caller's context fixes inflation and layout for the instance's whole life; later
     * contexts are used only to look up strings.
     */
    private static TopToastUtils getInstance(Context context) {
        synchronized (TopToastUtils.class) {
            if (toast == null) {
                toast = new TopToastUtils(context, TOAST_TYPE_NORMAL);
            }
        }
        return toast;
    }

    private static TopToastUtils topToast = null;

    private static TopToastUtils getTopInstance(Context context) {
        synchronized (TopToastUtils.class) {
            if (topToast == null) {
                topToast = new TopToastUtils(context, TOAST_TYPE_TOP);
            }
        }
        return topToast;
    }

    /**
     * Removes the views but leaves any posted mDestoryer in place, which later calls hide again
     * without effect.
     */
    public static void hideAllToast() {
        if (toast != null) {
            toast.hide();
        }
        if (topToast != null) {
            topToast.hide();
        }
    }

    public static void showToast(Context context, int msgRid) {
        showToast(context, msgRid, LENGTH_LONG);
    }
    /**
     * The resource id is resolved with this caller's context, not the one that built the shared
     * instance.
     */
    public static void showToast(final Context context, final  int msgRid, long duration) {
        CharSequence msg = context.getResources().getString(msgRid);
        getInstance(context).show(msg, null, duration);
    }

    public static void showToast(Context context, CharSequence msg) {
        getInstance(context).show(msg, null, LENGTH_LONG);
    }

    public static void showToast(Context context, CharSequence msg, long duration) {
        getInstance(context).show(msg, null, duration);
    }

    public static void showToast(Context context, CharSequence msg, Drawable icon, long duration) {
        getInstance(context).show(msg, icon, duration);
    }

    public static void showTopToast(Context context, int msgRid) {
        showTopToast(context, msgRid, LENGTH_LONG);
    }

    public static void showTopToast(Context context, int msgRid, long duration) {
        CharSequence msg = context.getResources().getString(msgRid);
        getTopInstance(context).show(msg, null, duration);
    }

    public static void showTopToast(Context context, CharSequence msg) {
        getTopInstance(context).show(msg, null, LENGTH_LONG);
    }

    public static void showTopToast(Context context, CharSequence msg, long duration) {
        getTopInstance(context).show(msg, null, duration);
    }

    public static void showTopToast(Context context, CharSequence msg, Drawable icon, long duration) {
        getTopInstance(context).show(msg, icon, duration);
    }
}
