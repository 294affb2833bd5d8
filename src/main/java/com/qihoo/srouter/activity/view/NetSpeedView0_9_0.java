/*
 * Drives a speed display through a NetSpeedLineChartView, like the plain speed view, but with a
 * different routing of values. The current upload speed is written into the views with the
 * average_speed ids. The current download speed is written into the views with the highest_speed
 * ids. The average-speed callbacks and the press/release callbacks do nothing, so the summary
 * block is never faded by chart touches. The router max speed from initData goes only to the
 * chart, not to any label. Lifecycle calls are passed on to the chart.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.chart.SlipLineChart;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.FileSizeValue;
import com.qihoo.srouter.util.OnlineManager;

public class NetSpeedView0_9_0 {

    private static final long ANIMATION_DURATION = 500;

    private Activity mActivity;
    NetSpeedLineChartView mNetSpeedLineChartView;
    private View mRootView;
    private View mSpeedSummaryLayout;
    private TextView mAverageSpeed;
    private TextView mAverageSpeedUnit;
    private TextView mCurrentSpeed;
    private TextView mHighestSpeed;
    private TextView mHighestSpeedUnit;

    /**
     * buidView must come first, because initData reaches the chart it creates.
     */
    public NetSpeedView0_9_0(Activity activity, View rootView) {
        this.mActivity = activity;
        this.mRootView = rootView;
        buidView();
        initData();
    }

    public View findViewById(int id) {
        return this.mRootView.findViewById(id);
    }

    public void onStart() {
        mNetSpeedLineChartView.onStart();
    }

    public void onStop() {
        mNetSpeedLineChartView.onStop();
    }

    public void buidView() {
        mNetSpeedLineChartView = new NetSpeedLineChartView(mActivity, mRootView);
        mSpeedSummaryLayout = findViewById(R.id.speed_summary_layout);
        mAverageSpeed = (TextView) findViewById(R.id.average_speed);
        mAverageSpeedUnit = (TextView) findViewById(R.id.average_speed_unit);
        mCurrentSpeed = (TextView) findViewById(R.id.current_speed);
        mHighestSpeed = (TextView) findViewById(R.id.highest_speed);
        mHighestSpeedUnit = (TextView) findViewById(R.id.highest_speed_unit);
        // Both touch callbacks are empty, so dragging the chart leaves the summary block as it is.
        mNetSpeedLineChartView
                .setSlipLineChartListener(new SlipLineChart.SlipLineChartListener() {

                    @Override
                    public void onRelease() {
                    }

                    @Override
                    public void onPressed() {
                    }
                });

        mNetSpeedLineChartView.setListener(new NetSpeedLineChartView.NetSpeedListener() {

            @Override
            public void onCurrentUploadSpeedChanged(long uploadSpeed) {
                notifiyCurrentUploadSpeed(uploadSpeed);
            }

            @Override
            public void onCurrentDownloadSpeedChanged(long downloadSpeed) {
                notifiyCurrentDownloadSpeed(downloadSpeed);
            }

            @Override
            public void onAveragetUploadSpeedChanged(long uploadSpeed) {
            }

            @Override
            public void onAveragetDownloadSpeedChanged(long downloadSpeed) {
            }
        });
    }

    public void onPageScrolled() {
        if (mNetSpeedLineChartView != null) {
            mNetSpeedLineChartView.onPageScrolled();
        }
    }

    /**
     * Zeroes the download and average labels, and the chart's highest value, before initData
     * reapplies the router max speed when that is positive. The chart is reset afterwards.
     */
    public void reset() {
        notifiyCurrentDownloadSpeed(0);
        notifiyAverageNetSpeed(0);
        notifiyHighestNetSpeed(0);
        initData();
        mNetSpeedLineChartView.reset();
    }

    public void initData() {
        RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
        if (router != null && router.getMaxSpeed() > 0) {
            notifiyHighestNetSpeed(router.getMaxSpeed());
        }
    }

    /**
     * Parses the text of the highest_speed view. Empty text, a value of 0 or below, or text that
     * throws while parsing all call initData. A positive number such as "3.2" skips it.
     */
    public void initDataIfNeed() {
        String highestSpeed = mHighestSpeed.getText().toString();
        if (TextUtils.isEmpty(highestSpeed)) {
            initData();
        } else {
            try {
                if (Float.parseFloat(highestSpeed) <= 0) {
                    initData();
                }
            } catch (Exception e) {
                initData();
            }
        }
    }

    public void stopLoop() {
        mNetSpeedLineChartView.stopLoop();
    }

    public void onDestory() {
        mNetSpeedLineChartView.onDestory();
    }

    public void showSpeedSummaryLayout() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setFillAfter(true);

        mSpeedSummaryLayout.clearAnimation();
        mSpeedSummaryLayout.startAnimation(alphaAnimation);
    }

    public void hideSpeedSummaryLayout() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setFillAfter(true);

        mSpeedSummaryLayout.clearAnimation();
        mSpeedSummaryLayout.startAnimation(alphaAnimation);
    }

    /**
     * This only updates the chart's highest value. No text view changes here.
     */
    public void notifiyHighestNetSpeed(long highestSpeed) {
        mNetSpeedLineChartView.notifiyHighestNetSpeed(highestSpeed);
    }

    public void notifiyAverageNetSpeed(long average) {
        FileSizeValue fileSizeValue = new FileSizeValue(average);
        mAverageSpeed.setText(fileSizeValue.getValue());
        mAverageSpeedUnit.setText(fileSizeValue.getUnit() + "/s");
    }

    public void notifiyCurrentDownloadSpeed(long current) {
    	// Takes the value and unit text from FileSizeValue and appends "/s" to the unit.
    	FileSizeValue fileSizeValue = new FileSizeValue(current);
        mHighestSpeed.setText(fileSizeValue.getValue());
        mHighestSpeedUnit.setText(fileSizeValue.getUnit() + "/s");
    }

    public void notifiyCurrentUploadSpeed(long current) {
        // Current upload speed is shown in the average_speed views.
        FileSizeValue averageSpeed = new FileSizeValue(current);
        mAverageSpeed.setText(averageSpeed.getValue());
        mAverageSpeedUnit.setText(averageSpeed.getUnit() + "/s");
    }

}
