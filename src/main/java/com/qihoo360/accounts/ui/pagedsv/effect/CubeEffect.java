/*
 * Turns a page like a cube face about a vertical edge, building each frame's matrix with a shared
 * Camera and fading the page in.
 */
package com.qihoo360.accounts.ui.pagedsv.effect;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Transformation;

import com.qihoo360.accounts.ui.pagedsv.PagedScrollView.PagedEffect;

public class CubeEffect implements PagedEffect {

    public static final String TAG = "ACCOUNT.CubeEffect";

    Camera mCamera;

    public CubeEffect(Camera camera) {
        mCamera = camera;
    }

    @Override
    public void applyLeft(float interpolatedTime, int width, int height,
            Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        mCamera.save();
        // The angle runs from -90 degrees at time 0 to 0 at time 1; save and restore leave the
        // shared camera unchanged between calls.
        mCamera.rotateY((interpolatedTime - 1.0f) * 90f);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Moving the origin to the right edge and back makes that edge the rotation axis.
        matrix.preTranslate(-width, -height / 2);
        matrix.postTranslate(width, height / 2);
        // Square root fades in early: time 0.25 gives alpha 0.5.
        transformation.setAlpha((float) Math.sqrt(interpolatedTime));
    }

    @Override
    public void applyRight(float interpolatedTime, int width, int height,
            Transformation transformation) {
        final Matrix matrix = transformation.getMatrix();
        mCamera.save();
        mCamera.rotateY((1.0f - interpolatedTime) * 90);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Here the axis is the left edge, and the angle runs from 90 down to 0.
        matrix.preTranslate(0, -height / 2);
        matrix.postTranslate(0, height / 2);
        transformation.setAlpha((float) Math.sqrt(interpolatedTime));
    }

}
