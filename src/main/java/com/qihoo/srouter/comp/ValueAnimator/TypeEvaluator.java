/*
 * Declares a generic contract that maps a fraction and two endpoint values to an intermediate
 * value of the same type.
 */
package com.qihoo.srouter.comp.ValueAnimator;

public interface TypeEvaluator<T> {
    T evaluate(float fraction, T startValue, T endValue);
}
