/*
 * Animates a sweeping gradient on a GradientView: each frame takes the animated value as the new
 * offset and rebuilds the view's shader, then asks for a redraw.
 */
package com.qihoo.srouter.comp;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.qihoo.srouter.util.Logger;

class GradientUpdateListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final GradientView view;

    GradientUpdateListener(GradientView view) {
        this.view = view;
    }

    @Override public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        // Parsing the value's string form accepts Float and Integer animators alike.
        view.offset = Float.parseFloat(animation.getAnimatedValue().toString());
        Logger.debug("GradientView", "value index = " + view.offset);
        // Both ends use y = 100, so the gradient runs purely horizontally across extraPadding
        // pixels. With null positions the four colors sit evenly at 0, 1/3, 2/3 and 1. CLAMP
        // extends textColor beyond both ends.
        view.shader = new LinearGradient(view.offset, 100, view.offset + view.extraPadding, 100,
                new int[] { view.textColor, view.backgroundColor, view.backgroundColor, view.textColor }, null,
                Shader.TileMode.CLAMP);
        // postInvalidate can be called from any thread.
        view.postInvalidate();
    }
}
