/*
 * Declares a subtype of TimeInterpolator that adds no members of its own.
 */
package com.qihoo.srouter.comp.ValueAnimator;

public interface Interpolator extends TimeInterpolator {
}
