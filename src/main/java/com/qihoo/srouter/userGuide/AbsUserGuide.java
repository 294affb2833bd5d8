/*
 * Shows a full-screen, translucent overlay window attached to a parent window through a token, as
 * a guide layer over the screen. The constructor fills the window parameters and then calls the
 * subclass's initGuidCells, which adds its views through addGuidCell. Because that call runs
 * inside this constructor, subclass fields are not yet initialized when it runs, and any subclass
 * field initializers run afterwards. show attaches the container and may schedule an automatic
 * hide on mHandler. hide or the Back key detaches it.
 */
package com.qihoo.srouter.userGuide;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.LogUtil;

public abstract class AbsUserGuide {
    private static final String TAG = "AbsUserGuide";
    public static final long LENGTH_SHORT = 3000; // ms
    public static final long LENGTH_LONG = 5000; // ms
    public static final long LENGTH_EXTRA_LONG = 10000; // ms

    protected Context mContext;
    private WindowManager mWindowMgr;
    private ViewContainer mContentView;
    private WindowManager.LayoutParams mParams;

    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that constructs the
     * guide, which must have one.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted with a delay by show so the overlay removes itself once the requested duration has
     * passed.
     */
    private Runnable mDestoryer = new Runnable() {
        public void run() {
            hide();
        };
    };

    public AbsUserGuide(IBinder token, Context context) {
        mContext = context;

        mWindowMgr = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // An attached dialog type needs the parent window's token, which is set on the next line.
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        mParams.token = token;
        mParams.format = PixelFormat.TRANSLUCENT;
        // Touches pass through to the window below, but FLAG_NOT_FOCUSABLE is not set, so the
        // overlay can still receive key events such as Back.
        mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // Runs last so that mParams is complete before any subclass code runs.
        initViews(context);
    }

    private void initViews(Context context) {
        mContentView = new ViewContainer(context);
        initGuidCells();
    }

    protected abstract void initGuidCells();

    protected void addGuidCell(View view) {
        mContentView.addView(view);
    }

    /**
     * @param duration 引导层显示时长, 不大于0时不自动隐藏
     */
    public void show(long duration) {
        // Cancels a pending auto-hide and detaches any current copy first, so calling show twice
        // neither adds the view twice nor lets an old timer cut the new display short.
        mHandler.removeCallbacks(mDestoryer);
        hide();

        // If addView throws, for example on a stale token, the error is swallowed and no auto-hide
        // is scheduled.
        try {
            mWindowMgr.addView(mContentView, mParams);
            if (duration > 0) {
                mHandler.postDelayed(mDestoryer, duration);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 默认隐藏, 10秒
     */
    public void show() {
        show(10 * 1000);
    }

    /**
     * Removing a view that is not attached throws; the error is caught and logged, which lets show
     * call this method unconditionally.
     */
    private void hide() {
        try {
            mWindowMgr.removeView(mContentView);
        } catch (Exception e) {
            LogUtil.e(TAG, "hide Exception");
        }
    }

    public void dismiss() {
        hide();
    }

    public static class GuidCell {
        public int drawableResid;

        public int dimenResid_top;

        public int dimenResid_left;

        public GuidCell(int drawableResid, int dimenResid_top, int dimenResid_left) {
            this.drawableResid = drawableResid;
            this.dimenResid_top = dimenResid_top;
            this.dimenResid_left = dimenResid_left;
        }
    }

    class ViewContainer extends RelativeLayout {

        public ViewContainer(Context context) {
            super(context);
            setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The container covers the whole window with this background color behind the guide
            // cells.
            setBackgroundColor(context.getResources().getColor(R.color.user_guid_bg));
        }

        /**
         * Back is tracked in the usual way: the first ACTION_DOWN starts tracking and is consumed,
         * and a matching uncanceled ACTION_UP dismisses the overlay. Repeats, canceled presses and
         * all other keys go to the default dispatch.
         */
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean handled = true;

            // Back按键, 自定义模拟标准行为
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state == null) {
                    handled = super.dispatchKeyEvent(event);
                } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0)) {
                    state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                } else {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        state = getKeyDispatcherState();
                        if ((state != null) && (state.isTracking(event)) && (!event.isCanceled())) {
                            dismiss();
                            return true;
                        }
                    }
                    handled = super.dispatchKeyEvent(event);
                }
            } else {
                // handle other keys with default behavior
                handled = super.dispatchKeyEvent(event);
            }
            return handled;
        }

    }
}
