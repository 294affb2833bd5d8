/*
 * Linearly interpolates between two numbers, both read as floats. For example, fraction 0.25 from
 * 10 to 30 gives 20·0.25+10 = 15.
 */
package com.qihoo.srouter.comp.ValueAnimator;

public class FloatEvaluator implements TypeEvaluator<Number> {
    public FloatEvaluator() {
    }

    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return (endValue.floatValue() - startFloat) * fraction + startFloat;
    }
}
