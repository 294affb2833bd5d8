/*
 * Sets the view to GONE when the animation ends, so it stops occupying layout space instead of
 * only becoming invisible; start and repeat are ignored.
 */
package com.qihoo.srouter.util;

import android.view.View;
import android.view.animation.Animation;

final class HideOnAnimationEndListener implements Animation.AnimationListener
{
    final View view;

    HideOnAnimationEndListener(final View view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationStart(final Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(final Animation animation)
    {
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(final Animation animation)
    {
    }
}
