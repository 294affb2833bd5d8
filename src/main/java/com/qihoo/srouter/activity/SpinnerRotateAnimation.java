/*
 * Rotation animation that also drives the activity's progress circle on each frame, so the arc
 * turns along with the view.
 */
package com.qihoo.srouter.activity;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

class SpinnerRotateAnimation extends RotateAnimation {
    final DeviceAccelerateActivity activity;

    public SpinnerRotateAnimation(
            DeviceAccelerateActivity activity,
            float fromDegrees,
            float toDegrees,
            int pivotXType,
            float pivotXValue,
            int pivotYType,
            float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);

        this.activity = activity;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The start angle sweeps from -90 to 270: t 0 gives -90, t 0.5 gives 90 and t 1 gives 270.
        // The progress stays fixed at 225 on every frame.
        activity.progressCircle.setStartAngle(360 * interpolatedTime - 90);
        activity.progressCircle.setProgress(225);
    }
}
