/*
 * Scene of four green rings and three fading bitmap halos around the screen centre, plus one label
 * element for each entry in labels, which is empty here. The rings neither fade nor tick, so they
 * stay at their starting radii. configure builds everything, marks the scene ready and replays any
 * step requested earlier. setStep and setProgress size the bitmap halos through applyRadius: steps
 * 0 to 2 match the radius of rings 1 to 3, and larger steps read a scale from POWER_SCALES.
 * WifiPowerTickHandler can also move the halos outward by 100 px per message.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.WifiPowerActivity0_9_0;
import com.qihoo.srouter.util.AppUtils;

public class WifiPowerScene extends Scene {
    private boolean ready;
    /**
     * A value of -1 means no step is waiting for configure.
     */
    private int pendingIndex = -1;
    private BitmapHaloElement[] halos;
    private float baseRadius;
    private float maxRadius;
    private float centerX;
    private RingHalo ringHalo;
    
    private static final LabelInfo[] labels = new LabelInfo[] {
    };
    /**
     * Seven slots for the four rings and three bitmap halos, plus one for each label.
     */
    private static final int elementCount = labels.length + 7;
    
    /**
     * Field initialisers run while baseRadius is still 0, so this starts at 100.
     */
    float scrollOffset=baseRadius + 100.0f;  
    Handler tickHandler = new WifiPowerTickHandler(this);
    
    public WifiPowerScene() {
        super();
        elements = new SceneElement[elementCount];
        halos = new BitmapHaloElement[3];
    }
    
    @Override
    public void configure(Context context, int screenWidth, int screenHeight) {
        buildElements(context, screenWidth, screenHeight);
    }
    
    private void buildElements(Context context, int screenWidth, int screenHeight) {
        centerX = screenWidth / 2f;
        float centerY = screenHeight / 2f;
        baseRadius = readBaseRadius(context);
        maxRadius = centerX;
        int elementIndex = 0;
        int ringCount = 3;
        float ringSum = Math.max(centerX, centerY)
            - baseRadius;
        // Example: a 720×1280 screen with base 60 gives a span of 580 and a spacing of about
        // 193.3. The rings then sit at 60, 253.3, 446.7 and 640, with a ceiling of 553.3.
        float spacing = ringSum / ringCount;
        float ringMaxRadius = maxRadius + spacing;
        float startRadius = baseRadius;
        for (int i = 0; i < 4; i++) {
            ringHalo = new RingHalo(context, centerX, centerY,
                startRadius + (spacing * i), baseRadius, ringMaxRadius,
                false, 1);
            ringHalo.setRingColor(Color.parseColor("#41c272"));
            ringHalo.setRingStrokeWidth(AppUtils.dpToPx(context, 0.5f));
            elements[elementIndex] = ringHalo;
            // Paused rings never advance, so each ring stays at its starting radius and serves as
            // a fixed step marker.
            elements[elementIndex].setPaused(true);
            // Clearing the field after each ring leaves it null once configure ends, so
            // applyRadius re-sizes no ring.
            ringHalo = null;
            elementIndex++;
        }

        // With a maximum of 0 this spacing is negative; the starting radii last only until the
        // halos are first re-sized.
        float haloSpacing = computeSpacing(0.0f);
        for (int j = 0; j < 3; j++) {
            BitmapHaloElement halo = new BitmapHaloElement(context, centerX, centerY,
                startRadius + (j * haloSpacing), baseRadius, 0.0f,
                true, 1, R.drawable.wifi_power_halo3);
            elements[elementIndex++] = halo;
            halos[j] = halo;
        }
        
        for (int k = 0; k < labels.length; k++) {
            LabelInfo label = labels[k];
            label.layout(context, centerX, centerY, maxRadius);
            elements[elementIndex++] = new LabelElement(context, label, 1);
        }
        // ready is set only after all elements exist, so a replayed step finds the rings already
        // in place.
        ready = true;
        if (pendingIndex != -1) {
            setStep(pendingIndex);
            pendingIndex = -1;
        }
    }
    
    public void setProgress(float progress) {
        // The radius moves linearly from baseRadius at 0 to maxRadius at 1. Example: base 60 and
        // max 360 at progress 0.5 give 210.
        float radius = (maxRadius - baseRadius) * progress + baseRadius;
        applyRadius(radius);
    }
    
    public void setStep(int index) {
        if (ready) {
            // Steps 0–2 take the radius of ring 1–3 in elements. Step 3 and above index
            // POWER_SCALES. −1 is the "no pending step" marker, so setStep(−1) before
            // configure is dropped.
            int count = index + 1;
            // Example: index 1 gives count 2, which takes the radius of the third ring in
            // elements.
            if (count < 4) {
                if (elements != null) {
                    RingHalo ringHalo = (RingHalo) elements[count];
                    applyRadius(ringHalo.radius);
                }
            } else {
                setProgress(WifiPowerActivity0_9_0.POWER_SCALES[index]);
            }
        } else {
            pendingIndex = index;
        }
    }

    private float computeSpacing(float maxRadius) {
        return (maxRadius - baseRadius) / 3f;
    }
    
    final void applyRadius(float maxRadius) {
        // Example: a maximum of 210 with base 60 gives a spacing of 50 and inner radii of 60, 110
        // and 160. Before configure the halos are null, so the loop ends in the catch.
        float spacing = computeSpacing(maxRadius);
        try{
        	if(ringHalo!=null){
        		ringHalo.setRadius(maxRadius);
        	}
			for (int i = 0; i < 3; i++) {
	            BitmapHaloElement halo = halos[i];
	            halo.setRadii(baseRadius + (spacing * i), maxRadius);
	        }
        }catch(Exception e){ 
        }
        
    }
    
    private int readBaseRadius(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.wifi_power0_9_0_halo_size);
    }

	@Override
	protected void onStart() { 
	}
	@Override
	protected void onStop() { 
	}
    
}
