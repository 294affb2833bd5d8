/*
 * Defines an unchecked exception that carries only a message, so callers need not declare it.
 */
package com.qihoo.srouter.comp.ValueAnimator;

public class NoSuchPropertyException
extends RuntimeException {
    public NoSuchPropertyException(String str) {
        super(str);
    }
}
