/*
 * Shows live network speed on a screen: a NetSpeedLineChartView draws the chart, and this class
 * fills the speed text views found under the given root view. The chart reports speeds through a
 * NetSpeedListener. Download values fill the current and average labels, and upload values are
 * ignored. Pressing the chart fades the summary block out, and releasing it fades the block back
 * in. The highest-speed label is seeded from the current router's max speed at construction and on
 * reset. The lifecycle calls onStart, onStop, stopLoop and onDestory are passed straight to the
 * chart.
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

public class NetSpeedView {
    
    private static final long ANIMATION_DURATION = 500;

    private Activity mActivity;
    /**
     * Created in buidView. Every method except onPageScrolled uses it without a null check, so
     * buidView must run before any of them.
     */
    NetSpeedLineChartView mNetSpeedLineChartView;
    private View mRootView;
    private  View mSpeedSummaryLayout;
    private TextView mAverageSpeed;
    private TextView mAverageSpeedUnit;
    private TextView mCurrentSpeed;
    private TextView mHighestSpeed;
    private TextView mHighestSpeedUnit;
    
    /**
     * buidView runs before initData because initData writes into the text views and the chart that
     * buidView creates.
     */
    public NetSpeedView(Activity activity, View rootView) {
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
        mAverageSpeed = (TextView)findViewById(R.id.average_speed);
        mAverageSpeedUnit = (TextView)findViewById(R.id.average_speed_unit);
        mCurrentSpeed = (TextView)findViewById(R.id.current_speed);
        mHighestSpeed = (TextView)findViewById(R.id.highest_speed);
        mHighestSpeedUnit = (TextView)findViewById(R.id.highest_speed_unit);
        // The chart's press and release events drive the fade of the summary block, so it is
        // hidden while the user drags across the chart.
        mNetSpeedLineChartView.setSlipLineChartListener(new SlipLineChart.SlipLineChartListener() {
            
            @Override
            public void onRelease() {
                showSpeedSummaryLayout();
            }
            
            @Override
            public void onPressed() {
                hideSpeedSummaryLayout();
            }
        });
        
        mNetSpeedLineChartView.setListener(new NetSpeedLineChartView.NetSpeedListener() {
            
            @Override
            public void onCurrentUploadSpeedChanged(long uploadSpeed) {
            }
            
            @Override
            public void onCurrentDownloadSpeedChanged(long downloadSpeed) {
                notifiyCurrentNetSpeed(downloadSpeed);
            }
            
            @Override
            public void onAveragetUploadSpeedChanged(long uploadSpeed) {
            }
            
            @Override
            public void onAveragetDownloadSpeedChanged(long downloadSpeed) {
                notifiyAverageNetSpeed(downloadSpeed);
            }
        });
    }

    public void onPageScrolled() {
        if (mNetSpeedLineChartView != null) {
            mNetSpeedLineChartView.onPageScrolled();
        }
    }
    
    /**
     * The labels are zeroed first. initData then overwrites the highest value whenever the router
     * reports a positive max speed, so a known max wins over the zero. The chart is reset last.
     */
    public void reset() {
        notifiyCurrentNetSpeed(0);
        notifiyAverageNetSpeed(0);
        notifiyHighestNetSpeed(0);
        initData();
        mNetSpeedLineChartView.reset();
    }
    
    /**
     * getCurrentRouterInfo may return null, or a router with no positive max speed. In either case
     * the highest label and the chart keep their previous values.
     */
    public void initData() {
        RouterInfo router = OnlineManager.getCurrentRouterInfo(mActivity);
        if (router != null && router.getMaxSpeed() > 0) {
            notifiyHighestNetSpeed(router.getMaxSpeed());
        }
    }
    
    /**
     * Reloads the highest speed only when its label holds no usable positive number. The label
     * holds just the value part, with no unit, so it can be parsed. For example, "" or "0.0"
     * reloads, "12.5" leaves it alone, and unparsable text such as "abc" throws, is caught, and
     * also reloads.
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
        // The fade goes from alpha 0 to 1 over 500 ms. setFillAfter keeps the final alpha after it
        // ends. clearAnimation first drops any running fade, so a quick press and release never
        // leaves two animations fighting.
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
     * The count goes to the chart as a raw long, so the chart receives the number itself rather
     * than the formatted text.
     */
    public void notifiyHighestNetSpeed(long highestSpeed) {
        FileSizeValue fileSizeValue = new FileSizeValue(highestSpeed);
        mHighestSpeed.setText(fileSizeValue.getValue());
        mHighestSpeedUnit.setText(fileSizeValue.getUnit() + "/s");
        mNetSpeedLineChartView.notifiyHighestNetSpeed(highestSpeed);
    }

    public void notifiyAverageNetSpeed(long average) {
        FileSizeValue fileSizeValue = new FileSizeValue(average);
        mAverageSpeed.setText(fileSizeValue.getValue());
        mAverageSpeedUnit.setText(fileSizeValue.getUnit() + "/s");
    }
    
    public void notifiyCurrentNetSpeed(long current) {
        // The current speed is one formatted string placed into the current_speed resource
        // template, not separate value and unit views.
        mCurrentSpeed.setText(mActivity.getString(R.string.current_speed, 
                new FileSizeValue(current).toString()));
    }
    
}
