/*
 * Per-sample upload update: shows args[1] as the current speed and appends it to upLineChart at
 * level args[0], narrowed to int.
 */
package com.qihoo.srouter.activity.view;

class SecondPhaseUpdater implements UpdateCallback {

    final SpeedTestPopup owner;

    SecondPhaseUpdater(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
    }

    @Override
    public void onUpdate(long... args) {
        long level = args[0];
        long currentSpeed = args[1];
        // 上传数值
        owner.setSpeedValue(currentSpeed);
        // 追加折线图的点
        owner.appendChartPoint(owner.upLineChart, currentSpeed, (int)level);
    }
}
