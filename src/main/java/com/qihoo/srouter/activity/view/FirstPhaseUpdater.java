/*
 * Per-sample download update: shows args[1] as the current speed and appends it to downLineChart
 * at level args[0], narrowed to int.
 */
package com.qihoo.srouter.activity.view;

class FirstPhaseUpdater implements UpdateCallback {

    final SpeedTestPopup owner;

    FirstPhaseUpdater(SpeedTestPopup speedTestPopup) {
        owner = speedTestPopup;
    }

    @Override
    public void onUpdate(long... args) {
        long level = args[0];
        long currentSpeed = args[1];
        // 下载数值
        owner.setSpeedValue(currentSpeed);
        // 追加折线图的点
        owner.appendChartPoint(owner.downLineChart, currentSpeed, (int)level);
    }
}
