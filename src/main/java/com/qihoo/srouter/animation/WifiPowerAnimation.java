/*
 * Lays out a power-level scene above the view centre: one paused RingHalo whose radius tracks the
 * level, and three bitmap circles spread between a fixed minimum radius and that level. configure
 * builds the elements; setProgress maps a fraction onto the range from the halo size to the
 * smaller half-dimension, and updateHalos applies it. PowerHaloHandler shares the progress field
 * and can drive updateHalos on a timer. The label array is empty, so no label elements are
 * created.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.os.Handler;

import com.qihoo.srouter.R;

public class WifiPowerAnimation extends Scene {

    private static final LabelInfo[] halos = new LabelInfo[0];
    /**
     * No labels plus 3 plus 1 gives 4 slots: the main ring and the three bitmap circles.
     */
    private static final int HALO_COUNT = halos.length + 3 + 1;
    private float minRadius;
    private float maxRadius;
    private float centerX;
    private RingHalo mainHalo;
    /**
     * minRadius is still 0 when this initializer runs, so progress starts at 100.
     */
    float progress = minRadius + 100;
    Handler animHandler = new PowerHaloHandler(this);
    private BitmapHaloElement[] haloCircles;

    public WifiPowerAnimation() {
        super();
        elements = new SceneElement[HALO_COUNT];
        haloCircles = new BitmapHaloElement[3];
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
    }

    private void layoutHalos(Context context, int width, int height) {
        int i = 0;

        int padding = 0;

        // the origin point of animation(wifi power image)
        this.centerX = width / 2.0f;
        float centerY = height / 2.0f -
                context.getResources().getDimensionPixelSize(R.dimen.halo_margin_bottom);

        // the size of wifi power image(2), the small circle
        maxRadius = Math.min(centerX, centerY);
        minRadius = getHaloSize(context);

        float start = maxRadius + padding;
        float bmpCircleRadius = minRadius;

        // Runs once, leaving i at 1 so the bitmap circles fill slots 1 to 3.
        for (i = 0; i < 1; i++) {
            mainHalo = new RingHalo(context, centerX, centerY, start,
                    minRadius, start, false,
                    1);
            elements[i] = mainHalo;
            elements[i].setPaused(true);
        }

        // the fixed circles(3)
        float step = calcStep(0);

        for (int j = 0; j < 3; i++, j++) {
            BitmapHaloElement haloElement = new BitmapHaloElement(context, centerX, centerY,
                    bmpCircleRadius + step * j, minRadius, 0.0f, true, 1, R.drawable.wifi_power_halo2);
            elements[i] = haloElement;
            haloCircles[j] = haloElement;
        }

        for (int j = 0; j < halos.length; i++, j++) {
            LabelInfo info = halos[j];
            info.layout(context, centerX, centerY, maxRadius);
            elements[i] = new LabelElement(context, info, 1);
        }
    }

    public void setProgress(float percent) {
        // Linear map: 0 gives minRadius and 1 gives maxRadius; minRadius 60, maxRadius 300 and
        // percent 0.5 give 180.
        float destRadius = minRadius + (maxRadius - minRadius) * percent;
        updateHalos(destRadius);
    }

    /**
     * Only halos already laid out by configure take the mode.
     */
    public void setFast(boolean fast) {
        for (SceneElement element : elements) {
            if (element instanceof FadingHaloElement) {
                ((FadingHaloElement) element).setFast(fast);
            }
        }
    }

    private float calcStep(float destRadius) {
        return (destRadius - minRadius) / 3.0f;
    }

    /**
     * The main ring is resized first, and one catch covers both steps, so if it throws the circles
     * keep their old radii. destRadius 180 with minRadius 60 gives step 40 and inner radii 60,
     * 100, 140.
     */
    final void updateHalos(float destRadius) {
        float step = calcStep(destRadius);


        try {

            mainHalo.setRadius(destRadius);

            for (int i = 0; i < 3; i++) {
                haloCircles[i].setRadii(minRadius + step * i, destRadius);
            }

        } catch (Exception ignored) {
        }
    }

    private int getHaloSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wifi_power_halo_size);
    }
}
