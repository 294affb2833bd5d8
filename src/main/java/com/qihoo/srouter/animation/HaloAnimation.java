/*
 * Draws a halo scene of two element groups around a point above the view's centre: four RingHalo
 * rings started unpaused, and four bitmap circles whose radii follow a target radius. configure
 * builds and places all eight elements, shows only the bitmap circles, then sets progress to 1.3.
 * updateHalos spreads the bitmap circles from the minimum radius out to the target, which comes
 * from setProgress or from HaloAnimationHandler through the shared progress field. showPrimaryHalo
 * and showSecondaryHalo switch which group is visible.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.os.Handler;

import com.qihoo.srouter.R;

public class HaloAnimation extends Scene {

    private static final HaloSpec[] halos = {
            new HaloSpec(1),
            new HaloSpec(1),
            new HaloSpec(1),
            new HaloSpec(1),
    };

    /**
     * Four specs plus 3 plus 1 gives 8 slots, exactly the four rings and four bitmap circles
     * layoutHalos writes, so the halos array and the second loop count must stay in step with it.
     */
    private static final int HALO_COUNT = halos.length + 3 + 1;
    private float minRadius;
    private float maxRadius;
    private float centerX;


    /**
     * Field initializers run before any layout, while minRadius is still 0, so progress starts at
     * 100.
     */
    float progress = minRadius + 100;

    Handler animHandler = new HaloAnimationHandler(this);

    private BitmapHaloElement[] haloCircles;

    public HaloAnimation() {
        super();
        elements = new SceneElement[HALO_COUNT];
        haloCircles = new BitmapHaloElement[4];
    }

    @Override
    protected void onStart() {

    }

    @Override
    protected void onStop() {

    }

    @Override
    public void configure(Context context, int width, int height) {
        layoutHalos(context, width, height);

        setProgress(1.3f);
    }

    private void layoutHalos(Context context, int width, int height) {
        int i = 0;

        int padding = 0;

        // the origin point of animation(wifi power image)
        this.centerX = width / 2.0f;
        float centerY = height / 2.0f -
                context.getResources().getDimensionPixelSize(R.dimen.halo_margin_bottom);

        // the size of wifi power image(2), the small circle
        minRadius = getHaloSize(context);
        // the large circle
        maxRadius = centerX;


        float start = 0 + padding;
        float bmpCircleRadius = minRadius + start;

        // auto flashing circles(4)
        int length = halos.length;
        float step = 0.0f;

        int divider = length - 1;

        if (divider > 0) {
            // With four rings the span from minRadius to maxRadius splits into three gaps, so the
            // rings land on both ends; minRadius 40 and maxRadius 200 give step 53.33 and radii
            // 40, 93.3, 146.7, 200.
            step = (maxRadius - minRadius) / (length - 1);
        }

        float interval = maxRadius + step;

        // i keeps counting across both loops, so the bitmap circles fill slots 4 to 7 after the
        // rings.
        for (int j = 0; j < length; i++, j++) {
            HaloSpec spec = halos[j];
            elements[i] = new RingHalo(context, centerX, centerY,
                    bmpCircleRadius + step * j, minRadius, interval, true,
                    spec.interval);
            elements[i].setPaused(false);
        }

        // the fixed circles(4)
        step = calcStep(0);

        for (int j = 0; j < 4; i++, j++) {
            BitmapHaloElement haloElement = new BitmapHaloElement(context, centerX, centerY,
                    bmpCircleRadius + step * j, minRadius, 0.0f, true, 1, R.drawable.wifi_power_halo2);
            elements[i] = haloElement;
            haloCircles[j] = haloElement;
        }

        showPrimaryHalo();
    }

    public void setProgress(float percent) {

        float destRadius = maxRadius * percent;
        updateHalos(destRadius);

    }

    private float calcStep(float destRadius) {
        return (destRadius - minRadius) / 4.0f;
    }

    /**
     * Circle i gets inner radius minRadius plus i steps and the shared outer radius destRadius;
     * minRadius 40 and destRadius 260 give step 55 and inner radii 40, 95, 150, 205. Before
     * configure the array holds nulls and the exception is swallowed.
     */
    final void updateHalos(float destRadius) {
        float step = calcStep(destRadius);

        try {
            for (int i = 0; i < 4; i++) {
                haloCircles[i].setRadii(minRadius + step * i, destRadius);
            }

        } catch (Exception ignored) {
        }
    }

    private int getHaloSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.halo_size);
    }

    public void showPrimaryHalo() {
        for (SceneElement element : this.elements) {
            if (element instanceof RingHalo) {
                element.setHidden(true);
            } else if (element instanceof BitmapHaloElement) {
                element.setHidden(false);
            }
        }
    }

    public void showSecondaryHalo() {
        for (SceneElement element : this.elements) {
            if (element instanceof RingHalo) {
                element.setHidden(false);
            } else if (element instanceof BitmapHaloElement) {
                element.setHidden(true);
            }
        }
    }
}
