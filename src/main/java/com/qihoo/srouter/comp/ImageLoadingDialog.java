/*
 * Loading dialog with the bright style and an icon spinning at a steady rate. By default the back
 * key and outside touches cannot cancel it. createWithCancelable can re-enable the back key, while
 * outside touches stay disabled. show attaches the animation and dismiss clears it. Both check
 * isShowing first, so duplicate calls do nothing.
 */
package com.qihoo.srouter.comp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;

public final class ImageLoadingDialog {

    private Context context;
    private Dialog dialog;

    private ImageView icon;
    private TextView text;

    private Animation animation;

    private ImageLoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.CustomDialogBright);
        dialog.setContentView(R.layout.view_image_loading_dialog);

        // These defaults make the dialog modal; the two-argument constructor may override only the
        // first.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        icon = (ImageView) findViewById(R.id.id_image_loading_icon);
        text = (TextView) findViewById(R.id.id_image_loading_text);

        animation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_loading);
        // A linear interpolator keeps the rotation speed even, with no easing at each loop.
        animation.setInterpolator(new LinearInterpolator());
    }

    private ImageLoadingDialog(Context context, boolean cancelable) {
        this(context);
        // Runs after the base constructor, so it overrides the non-cancelable default for the back
        // key only.
        dialog.setCancelable(cancelable);
    }

    public View findViewById(int id) {
        return dialog.findViewById(id);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        if (!dialog.isShowing()) {
            // The animation is attached only when the dialog is about to appear, so it starts
            // fresh each time.
            icon.setAnimation(animation);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            icon.clearAnimation();
            try {
                // Exceptions are swallowed, for example when the window's activity has already
                // gone.
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public static ImageLoadingDialog create(Context context) {
        return new ImageLoadingDialog(context);
    }

    public static ImageLoadingDialog createWithCancelable(Context context, boolean cancelable) {
        return new ImageLoadingDialog(context, cancelable);
    }

    public void setCancelListener(DialogInterface.OnCancelListener l) {
        // The back key can fire this only on a dialog made cancelable through
        // createWithCancelable.
        if (dialog != null) {
            dialog.setOnCancelListener(l);
        }
    }

}
