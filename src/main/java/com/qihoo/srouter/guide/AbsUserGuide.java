/*
 * Shows a full-screen, translucent overlay window attached to the window token the caller passes
 * in, with content that a subclass supplies through inflateContent and addContentView. The
 * constructor sets up the window parameters, builds the GuideLayout root and then calls
 * inflateContent, so a subclass fills the overlay before its own constructor body runs. show
 * cancels any pending timed hide and removes any window already shown before it adds the overlay
 * again, and it may schedule DismissRunnable. dismiss and that runnable both end in hide.
 */
package com.qihoo.srouter.guide;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import com.qihoo.srouter.util.Logger;

public abstract class AbsUserGuide {
    private WindowManager.LayoutParams layoutParams;
    protected Context context;
    private WindowManager windowManager;
    private GuideLayout guideView;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the guide must be
     * built on a thread that has one, and the timed hide runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable hideRunnable = new DismissRunnable(this);

    public AbsUserGuide(IBinder token, Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        this.layoutParams.token = token;
        this.layoutParams.format = PixelFormat.TRANSLUCENT;
        // With both flags set the overlay takes no touches, and touches pass through to the
        // windows beneath it.
        this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.initOverlay(context);
    }

    private void initOverlay(Context context) {
        this.guideView = new GuideLayout(this, context);
        this.inflateContent();
    }

    protected void addContentView(View view) {
        this.guideView.addView(view);
    }

    public void show(long duration) {
        // Cancelling first stops an earlier call's timer from removing the window this call shows,
        // and the hide keeps the same view from being added twice.
        this.handler.removeCallbacks(this.hideRunnable);
        this.hide();

        try {
            this.windowManager.addView(this.guideView, this.layoutParams);
            // A positive duration hides the overlay again automatically
            if (duration > 0L) {
                this.handler.postDelayed(this.hideRunnable, duration);
            }
        } catch (Exception ignored) {
        }
    }

    public void showBriefly() {
        // Shows the guide for 10000 ms, which is ten seconds.
        this.show(10000L);
    }

    /**
     * Package-private so DismissRunnable can reach it. removeView throws when the view is not
     * attached, and that case is caught and logged, so a hide with nothing shown is harmless.
     */
    void hide() {
        try {
            this.windowManager.removeView(this.guideView);
        } catch (Exception ignored) {
            Logger.info("AbsUserGuide", "hide Exception");
        }
    }

    public void dismiss() {
        this.hide();
    }

    protected abstract void inflateContent();
}
