/*
 * Click handler whose onClick is empty, so clicks on its view have no effect.
 */
package com.qihoo.srouter.activity;

import android.view.View;

class OneKeyConnectNoopClickListener implements View.OnClickListener {
    final OneKeyConnectWifiActivity activity;

    OneKeyConnectNoopClickListener(OneKeyConnectWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
