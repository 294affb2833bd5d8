/*
 * Per-ring setting holding the frame interval each ring halo is built with.
 */
package com.qihoo.srouter.animation;

class HaloSpec {
    public HaloSpec(int interval) {
        this.interval = interval;
    }
    
    public int interval;
}
