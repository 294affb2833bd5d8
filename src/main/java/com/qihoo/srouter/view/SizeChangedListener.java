/*
 * Callback that TabIndicatorLayout fires from onLayout when its width differs from the width it
 * last reported.
 */
package com.qihoo.srouter.view;

public interface SizeChangedListener {
    void onSizeChanged();
}
