/*
 * Finish callback that closes the one-key-connect activity through the click listener that created
 * it.
 */
package com.qihoo.srouter.activity;

class OneKeyConnectFinishCallback implements OnFinishCallback {

    OneKeyConnectFinishCallback(OneKeyConnectFinishClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished() {
        owner.activity.finish();
    }
    final OneKeyConnectFinishClickListener owner;
}
