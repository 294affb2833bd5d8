/*
 * Holds an arc narrowed at both ends by a padding.
 */
package com.qihoo.srouter.comp;

/**
 * An arc of a circle, in degrees from start to end; end may be below start, for an arc walked
 * the other way round.
 */
class AngleRange {
    final int start;
    final int end;

    /**
     * @param padding degrees taken off both ends of the arc, towards its middle
     */
    AngleRange(int start, int end, int padding) {
        // For 0 to 90 with padding 10 this gives 10 to 80; for 90 to 0 it gives 80 to 10.
        int direction = end >= start ? 1 : -1;
        this.start = start + direction * padding;
        this.end = end - direction * padding;
    }
}
