/*
 * Scene of four ring halos and three bitmap halos around the screen centre. configure spaces the
 * rings evenly from the halo_size radius out to half the screen width and builds the bitmap halos.
 * It then shows only the bitmap halos through updateVisibility and sizes them for progress 1.2.
 * switchCircleHalosMode swaps which set is visible, and HaloTickHandler can push the bitmap halos
 * outward by 100 px per message.
 */
package com.qihoo.srouter.animation;

import android.content.Context;
import android.os.Handler;

import com.qihoo.srouter.R;

public class HaloScene extends Scene {
    private static final HaloSpec[] specs = new HaloSpec[] {
        new HaloSpec(1),
        new HaloSpec(1),
        new HaloSpec(1),
        new HaloSpec(1),
    };
    
    /**
     * One slot for each ring spec plus one for each of the three bitmap halos.
     */
    private static final int elementCount = specs.length + 3;
    
    private BitmapHaloElement[] halos;
    private float baseRadius;
    private float maxRadius;
    private float centerX;
    
    /**
     * Field initialisers run while baseRadius is still 0, so this starts at 100.
     */
    float scrollOffset=baseRadius + 100.0f;  
    Handler tickHandler = new HaloTickHandler(this);
 
    
    public HaloScene() {
        super();
        elements = new SceneElement[elementCount];
        halos = new BitmapHaloElement[3];
    }
    
    @Override
    public void configure(Context context, int screenWidth, int screenHeight) {
        buildElements(context, screenWidth, screenHeight);
        setProgress(1.2f); 
    }

    private void buildElements(Context context, int screenWidth, int screenHeight) {
        centerX = screenWidth / 2f;
        float centerY = screenHeight / 2f;
        baseRadius = readBaseRadius(context);
        maxRadius = centerX;
        int specCount = specs.length;
        float ringCount = specCount - 1;
        
        // Example: screen width 720 gives maxRadius 360; with baseRadius 60, the three gaps are
        // 100 each. The rings then start at 60, 160, 260 and 360, and they wrap at 460.
        float spacing = (ringCount > 0) ? (maxRadius - baseRadius) / ringCount : 0.0f; 
        float ringMaxRadius = maxRadius + spacing;
        int elementIndex = 0;
        float startRadius = baseRadius;
        
        for (int i = 0; i < specCount; i++) {
            HaloSpec spec = specs[i]; 
            RingHalo halo = new RingHalo(context, centerX, centerY,
                startRadius + (spacing * i), baseRadius, ringMaxRadius,
                true, spec.interval);
            elements[elementIndex++] = halo;
        }

        /** 中间动画逻辑 */
        float haloSpacing = computeSpacing(0.0f);
        for (int j = 0; j < 3; j++) {
            BitmapHaloElement halo = new BitmapHaloElement(context, centerX, centerY,
                startRadius + (j * haloSpacing), baseRadius, 0.0f,
                true, 1, R.drawable.wifi_power_halo3);
            elements[elementIndex++] = halo;
            halos[j] = halo;
        }
        updateVisibility();
    }

    public void setProgress(float progress) { 
    	// progress scales half the screen width. Example: 1.2 with maxRadius 360 makes 432 the
    	// shared maximum.
    	applyRadius(maxRadius * progress);
    }

    /**
     * 计算半径间隔
     */
    private float computeSpacing(float maxRadius) {
        return (maxRadius - baseRadius) / 3f;
    }

    /**
     * 中心动画逻辑，出错时停止更新其余光环
     */
    final void applyRadius(float maxRadius) {
        // Example: base 60 and max 360 give a spacing of 100 and inner radii of 60, 160 and 260.
        // Before configure the halos array holds nulls, so the first iteration already ends in the
        // catch.
        float spacing = computeSpacing(maxRadius);
        try {
            for (int i = 0; i < 3; i++) {
				BitmapHaloElement halo = halos[i];
				halo.setRadii(baseRadius + (spacing * i), maxRadius);
            }
		} catch (Exception e) { 
		}
    }
    
    private int readBaseRadius(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.halo_size);
    }
    /**
     * Hides every ring halo and shows every bitmap halo; after release the elements array is null
     * and nothing changes.
     */
    public void updateVisibility(){
    	if(elements!=null){
    		for(SceneElement element : elements){
    			if(element instanceof RingHalo){ 
    				((RingHalo)element).setHidden(true);
    			}else{
    				if(element instanceof BitmapHaloElement){ 
    					((BitmapHaloElement)element).setHidden(false);
    				}
    			}
    		}
    	}
    }

    /**
     * The other way round from updateVisibility: rings shown, bitmap halos hidden.
     */
    public void switchCircleHalosMode() {
        for (SceneElement element : elements) {
            if (element instanceof RingHalo) {
                ((RingHalo) element).setHidden(false);
            } else if (element instanceof BitmapHaloElement) {
                ((BitmapHaloElement) element).setHidden(true);
            }
        }
    }
	@Override
	protected void onStart() { 
	}
	@Override
	protected void onStop() { 
	}
}
