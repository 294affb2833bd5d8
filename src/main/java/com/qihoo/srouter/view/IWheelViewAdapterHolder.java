/*
 * Declares one no-argument, no-result reset operation; implementers define its behavior.
 */
package com.qihoo.srouter.view;

public interface IWheelViewAdapterHolder {
    void reset();
}
