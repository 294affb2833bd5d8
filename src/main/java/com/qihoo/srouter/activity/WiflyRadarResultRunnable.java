/*
 * Fills in the radar banner and suspicious text after a scan. It combines the scanned count value
 * with routerInfo's intercept count into one of four texts: intercepts only, safe, scan plus
 * intercepts, or scan only.
 */
package com.qihoo.srouter.activity;

import android.text.Html;
import android.view.View;

import com.qihoo.srouter.R;

class WiflyRadarResultRunnable implements Runnable {

    final WiflyRadarScanCallback parent;
    final int value;

    WiflyRadarResultRunnable(WiflyRadarScanCallback parent, int value) {
        this.parent = parent;
        this.value = value;
    }

    @Override
    public void run() {
        //更新扫描结果
        parent.activity.bannerScanText.setText(R.string.wifly_radar_scan_finish);
        //展示疑似个数
        parent.activity.suspiciousText.setVisibility(View.VISIBLE);
        //更新安全卫士的拦截信息
        int nBadUlrCount = 0;
        // Without routerInfo the intercept count stays 0, so only the safe or scan-only texts can
        // appear.
        if (parent.activity.routerInfo != null) {
            nBadUlrCount = parent.activity.routerInfo.getIntercepts();
        }
        if (value == 0) {
            if (nBadUlrCount != 0) {
                parent.activity.suspiciousText.setText(Html.fromHtml(parent.activity.activity.getString(R.string.safe_guard_bad_url_intercept_count, nBadUlrCount)));
            } else {
                parent.activity.suspiciousText.setText(R.string.wifly_radar_scan_safe);
            }
        } else {
            String scanText = String.valueOf(value);
            // Counts of 200 or more show a fixed text instead of the number. For example, 250 is
            // replaced, while 199 is printed.
            if (value >= 200) {
                scanText = "超过200";
            }
            if (nBadUlrCount != 0) {
                String text1 = parent.activity.getString(R.string.wifly_radar_scan_result2, scanText);
                String text2 = parent.activity.getString(R.string.wifly_radar_scan_result_intercept_count, nBadUlrCount);
                // Both formatted strings are joined before Html.fromHtml, so markup in each is
                // rendered as one text.
                parent.activity.suspiciousText.setText(Html.fromHtml(text1 + text2));
            } else {
                parent.activity.suspiciousText.setText(Html.fromHtml(parent.activity.getString(R.string.wifly_radar_scan_result, scanText)));
            }
        }
    }
}
