/*
 * Squeezes a page horizontally by the interpolated time, keeping its outer edge fixed.
 */
package com.qihoo360.accounts.ui.pagedsv.effect;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Transformation;

import com.qihoo360.accounts.ui.pagedsv.PagedScrollView.PagedEffect;

public class ShrinkEffect implements PagedEffect {

    public static final String TAG = "ACCOUNT.ShrinkEffect";

    Camera mCamera;

    public ShrinkEffect(Camera camera) {
        mCamera = camera;
    }

    @Override
    public void applyLeft(float interpolatedTime, int width, int height,
            Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        matrix.postScale(interpolatedTime, 1.0f);
        // The shift keeps the right edge at width: width 400 and time 0.25 give a 100-wide page
        // spanning 300 to 400.
        matrix.postTranslate(width * (1.0f - interpolatedTime), 0);
    }

    @Override
    public void applyRight(float interpolatedTime, int width, int height,
            Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        // Scaling alone keeps the left edge at 0.
        matrix.postScale(interpolatedTime, 1.0f);
    }

}
