/*
 * Runs on the UI thread after a type-1 message and calls updateSuspiciousText unless routerInfo's
 * Wifly status equals 1.
 */
package com.qihoo.srouter.activity;

class WiflyMessageRunnable implements Runnable {

    final WiflyMessageListener parent;

    WiflyMessageRunnable(WiflyMessageListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (parent.activity.routerInfo.getWiflyStatus() != 1) {
            //更新可疑警报处理次数信息
            parent.activity.updateSuspiciousText();
        }
    }
}
