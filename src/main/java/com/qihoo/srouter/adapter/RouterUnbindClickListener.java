/*
 * Click listener that passes the router and position captured at construction to the owning
 * BindRouterAdapter's bindRouter on each tap.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

import com.qihoo.srouter.model.RouterInfo;

class RouterUnbindClickListener implements View.OnClickListener {
    final BindRouterAdapter owner;
    final RouterInfo routerInfo;
    /**
     * Fixed at creation, so the value passed is the row index at that time.
     */
    final int position;

    RouterUnbindClickListener(BindRouterAdapter owner, RouterInfo routerInfo, int position) {
        this.owner = owner;
        this.routerInfo = routerInfo;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.bindRouter(routerInfo, position);
    }
}
