/*
 * Runnable posted by showViewsStaggered; it calls AppUtils.showView with the stored view, passing
 * the flag as the animate argument.
 */
package com.qihoo.srouter.util;

import android.view.View;

final class ViewAnimateTask implements Runnable {

    final View view;
    final boolean visible;

    ViewAnimateTask(final View view, final boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        AppUtils.showView(view, visible);
    }

}
