/*
 * Builds four concentric stroked halos around a point above the view's center. Their starting
 * radii are spaced evenly, so the rings expand outward in a staggered ripple. init must run before
 * the pause or start hooks, because those recolor every halo and switch its motion.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Color;

import com.qihoo.srouter.R;

public class CircleHaloScene extends ActorScene<Actor> {
    private final static CircleHaloActor.HaloActorParams[] ACTOR_PARAMS_ARRAY = {
            new CircleHaloActor.HaloActorParams(1),
            new CircleHaloActor.HaloActorParams(1),
            new CircleHaloActor.HaloActorParams(1),
            new CircleHaloActor.HaloActorParams(1),
    };

    public CircleHaloScene() {
        mActorArray = new Actor[ACTOR_PARAMS_ARRAY.length];
    }

    @Override
    public void init(Context context, int surfaceViewWidth, int surfaceViewHeight) {
        initActorArray(context, surfaceViewWidth, surfaceViewHeight);
    }

    private void initActorArray(Context context, int surfaceViewWidth, int surfaceViewHeight) {
        int total = ACTOR_PARAMS_ARRAY.length;

        float halfSurfaceViewWidth = surfaceViewWidth / 2.0f;
        float cx = halfSurfaceViewWidth;

        // 圆心的设置和xml对应，
        float cy = (float) surfaceViewHeight / 2 - context.getResources().getDimensionPixelSize(R.dimen.halo_margin_bottom);

        // Actor
        float minRadius = getMinRadius(context);
        float maxRadius = 0;

        // 各光环间的间隙
        float step = 0f;

        if (total - 1 > 0) {
            // Gap between neighbouring rings. With width 720 and a 60 px minimum radius, the step
            // is (360 - 60) / 3 = 100.
            step = (halfSurfaceViewWidth - minRadius) / (total - 1);
        }

        // A ring resets once it passes the smaller of cx and cy plus one gap. With cx 360 and cy
        // 400 that is 460.
        maxRadius = Math.min(cx, cy) + step;

        // 初始化各个光环
        float halfMinRadius = minRadius;

        for (int i = 0; i < total; i++) {
            CircleHaloActor.HaloActorParams params = ACTOR_PARAMS_ARRAY[i];
            // Starting radii are min, min + step, min + 2·step and so on. With the numbers above,
            // the rings begin at 60, 160, 260 and 360.
            mActorArray[i] = new CircleHaloActor(context, cx, cy, halfMinRadius + i * step,
                    minRadius, maxRadius, true, params.interval);
        }
    }

    private int getMinRadius(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.halo_size);
    }

    private void setHalosColor(int color) {
        for (Actor actor : mActorArray) {
            // The cast holds because initActorArray fills every slot with a CircleHaloActor, so
            // this must run after init.
            CircleHaloActor circleHaloActor = (CircleHaloActor) actor;

            circleHaloActor.setHaloColor(color);
        }
    }

    @Override
    protected void setPauseState() {
        // Paused look: gray rings with motion switched off.
        setHalosColor(Color.GRAY);
        setHalosIsNoAnimation(true);
    }

    @Override
    protected void setStartState() {
        setHalosColor(Color.parseColor("#4a6456"));
        setHalosIsNoAnimation(false);
    }
}
