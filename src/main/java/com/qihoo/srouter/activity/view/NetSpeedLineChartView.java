/*
 * Draws a live download-speed line in a SlipLineChart and reports current and average download
 * speed and current upload speed to an optional listener. On start it fetches a block of history
 * with QueryHistoryDownloadSpeed (or fills the chart with zeros if that fails), then polls once
 * per Handler cycle. Each reply is spread into several interpolated points that are posted one at
 * a time into a fixed-size sliding window. A token taken from SystemClock is renewed on every
 * stop, so callbacks and posted runnables from an earlier run drop their results. The expected
 * order is construct, optionally set listeners, onStart, then onStop or onDestory.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.SubTabActivity;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.comp.chart.DateValueEntity;
import com.qihoo.srouter.comp.chart.LineEntity;
import com.qihoo.srouter.comp.chart.SlipLineChart;
import com.qihoo.srouter.task.QueryHistoryDownloadSpeed;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.FileSizeValue;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;

import java.util.ArrayList;
import java.util.List;

public class NetSpeedLineChartView {
    private static final String TAG = "NetSpeedLineChartView";

    /**
     * Delay in milliseconds between the interpolated points of one sample. Times 4 it is also the
     * poll delay, so the 4 points of a sample land at 750, 1500, 2250 and 3000 ms and fill the gap
     * until the next poll.
     */
    private static final long REFRESH_INTERVAL = 750;

    /**
     * History span passed to the first query. With HISTORY_INTERVAL of 3 this asks for 300 / 3 =
     * 100 samples.
     */
    private static final int HISTORY_DURATION = 300;
    private static final int HISTORY_INTERVAL = 3;
    /**
     * Sent as the first string argument of each live poll request.
     */
    public static final int LOAG_DATA_INTERVAL = 3;

    /**
     * Each real sample becomes this many chart points: 3 interpolated points plus the sample
     * itself. It is also the step added to mDataCounter per poll reply, so dates advance by 1 per
     * drawn point.
     */
    public static final int THINING_SCALE = 4;
    public static final int HISTORY_THINING_SCALE = 4;

    /**
     * Window width in points. 100 history samples thinned by 4 also give 400 points.
     */
    private static final int DISPLAY_NUM = 400;

    // 供这个折线统计view的listener
    public interface NetSpeedListener {
        // 主要包括两部分：上传、下载。每部分分为：实时、平均

        // 在折线统计view收到外部实时下载速度变化的时候，调用这个接口
        void onCurrentDownloadSpeedChanged(long currentSpeed);

        void onAveragetDownloadSpeedChanged(long currentSpeed);

        void onCurrentUploadSpeedChanged(long currentSpeed);

        void onAveragetUploadSpeedChanged(long currentSpeed);
    }

    /**
     * May stay null; every notification checks it first.
     */
    private NetSpeedListener mNetSpeedListener;

    public void setListener(final NetSpeedListener netSpeedListener) {
        mNetSpeedListener = netSpeedListener;
    }

    //数据条数
    private int mDataCounter = DISPLAY_NUM;

    List<DateValueEntity> dv1;
    SlipLineChart sliplinechart;
    private boolean isTestMode = false;

    private View mRootView;

    /**
     * True until onStart starts a run, and set back to true by checkIfStop. onStart only resets
     * while it is true, so a second onStart during a live run does not restart the history load.
     */
    private boolean isLooperStoped = true;

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    private Activity mActivity;

    /**
     * Builds and styles the chart at once, so rootView must already contain R.id.speed_line_chart.
     * No data is loaded until onStart.
     */
    public NetSpeedLineChartView(Activity activity, View rootView) {
        mActivity = activity;
        mRootView = rootView;

        buidView();
    }

    private QueryHistoryDownloadSpeed mQueryHistoryDownloadSpeedTask;

    /**
     * Starts a fresh run only when no run is active; otherwise the existing poll loop keeps going.
     */
    public void onStart() {
        LogUtil.d(TAG, "onStart isLooperStoped = " + isLooperStoped);

        if (isLooperStoped) {
            isLooperStoped = false;
            reset();
        }
    }

    public void onStop() {
        LogUtil.d(TAG, "onStop");

        checkIfStop();
    }

    /**
     * Stops polling only when another package is in front, as reported by ActivityUtils. Moving
     * between screens of this same app leaves the loop running and isLooperStoped false. Returns
     * true when it stopped.
     */
    private boolean checkIfStop() {
        boolean ispause = false;
        if (!ActivityUtils.isPackageOnTop(mActivity, mActivity.getPackageName())) {
            isLooperStoped = true;
            stopLoop();
            ispause = true;
        }
        return ispause;
    }

    public void buidView() {
        initSlipLineChart();
    }

    /**
     * The normal path loads history, and polling starts from that callback. The test-mode path
     * seeds zeros, starts the Handler loop directly, and sets a fixed peak after 2 seconds.
     */
    private void initData() {
        if (!isTestMode) {
            loadHistory(mToken);
        } else {
            genEmptyData();

            sendLooperMsg();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifiyHighestNetSpeed(8703180L);
                }
            }, 2000);
        }
    }

    public void onPageScrolled()
    {
        if(sliplinechart != null){
            sliplinechart.releaseLongPress();
        }
    }

    /**
     * onDestory first renews the token and clears old data, so replies from the previous run are
     * ignored. Then the date counter restarts at DISPLAY_NUM, right after the 400 seeded points,
     * and loading starts again.
     */
    public void reset() {
        onDestory();

        mDataCounter = DISPLAY_NUM;

        initData();
    }

    /**
     * Drops the list reference before resetting the chart. Until setLinesData runs again,
     * mSpeedData is null.
     */
    private void clear() {
        if (mSpeedData != null) {
            mSpeedData.clear();
            mSpeedData = null;
        }

        sliplinechart.reset();
    }

    /**
     * One message per poll cycle. While the SubTabActivity is not resumed, or the current router
     * is missing or offline, it only reschedules itself, so the loop idles without querying. When
     * online it issues one request, and that request's callback schedules the next message. If the
     * activity is finishing, nothing is rescheduled and the loop ends.
     */
    Handler mHandler = new Handler() {
        private long highestValue = 0;

        @Override
        public void handleMessage(Message msg) {
            if (!mActivity.isFinishing()) {
                // Casts the activity unchecked, so the Activity passed in must be a
                // SubTabActivity.
                if (!((SubTabActivity) mActivity).isResumedNow()) {
                    sendLooperMsg();
                } else if (OnlineManager.getCurrentRouterInfo(mActivity) == null || !OnlineManager.getCurrentRouterInfo(mActivity).isOnline()) {
                    sendLooperMsg();
                } else {
                    if (isTestMode) {
                        processNewData();
                    } else {
                        if (mQueryHistoryDownloadSpeedTask != null) {
                            // Re-issues the request on the task built in startLoopNetSpeed. If
                            // stopLoop has nulled it, nothing is sent and the loop stops because
                            // nobody reschedules.
                            mQueryHistoryDownloadSpeedTask.request();
                        }
                    }
                }
            }
        }
    };

    // 用来唯一标识每次reset的
    private long mToken;

    /**
     * Called from every stopLoop. Any callback that captured the old value compares unequal and
     * discards its result.
     */
    private void genNewToken() {
        // 换新的token
        mToken = SystemClock.elapsedRealtime();
    }

    /**
     * Shows a cancelable loading dialog and runs a one-shot history query. The token is captured
     * so a reply that arrives after a stop or reset is thrown away.
     */
    private void loadHistory(final long token) {
        int duration = HISTORY_DURATION;
        int interval = HISTORY_INTERVAL;
        // 300 / 3 = 100 samples requested. The three string arguments are interval, count and "0".
        final int count = duration / interval;

        final ImageLoadingDialog loading = ImageLoadingDialog.createWithCancelable(mActivity, true);
        loading.show();

        new QueryHistoryDownloadSpeed(mActivity)
                .execute(new TaskCallback<List<List<DateValueEntity>>>() {
                    @Override
                    public void handlePreExecute() {

                    }

                    @Override
                    public void handlePostExecute(int errorCode, String errorMsg,
                                                  List<List<DateValueEntity>> retObj) {
                        // 是否是当前发的请求
                        if (token != mToken) {
                            // A stale reply only closes its own dialog and leaves the chart and
                            // the loop of the newer run alone.
                            loading.dismiss();
                            return;
                        }

                        // Only the first list of the reply is used for history. An error, a null
                        // reply or an empty list falls back to 400 zero points, so the window
                        // always has data before polling starts.
                        if (errorCode == 0 && retObj != null && retObj.size() > 0 && retObj.get(0) != null
                                && retObj.get(0).size() > 0) {
                            showHistoryData(retObj.get(0));
                        } else {
                            genEmptyData();
                        }
                        // Live polling starts whether the history succeeded or not.
                        startLoopNetSpeed(token);
                        // The dialog stays up for one more second after the chart data is set.
                        sliplinechart.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                            }
                        }, 1000);
                    }
                }, new String[] {String.valueOf(interval), String.valueOf(count), "0"});
    }

    /**
     * Runs every history sample through thinData with scale 4, in order, so consecutive samples
     * are joined by interpolated points. For example, 100 samples give 400 points. The result
     * becomes the chart line and the sliding window.
     */
    private void showHistoryData(List<DateValueEntity> dv) {
        // 准备拉平，填充数据
        List<DateValueEntity> data = new ArrayList<>();
        // 只有一组数据，下载速度
        final int count = dv.size();
        for (int i = 0; i < count; i++) {
            DateValueEntity in = dv.get(i);
            // 拉平
            List<DateValueEntity> out = thinData(in, HISTORY_THINING_SCALE);
            data.addAll(out);
        }

        setLinesData(data);


        if (mNetSpeedListener != null) {
            // The last history point is shown as the current speed. The list is non-empty here
            // because loadHistory checked that the reply had at least one sample.
            mNetSpeedListener.onCurrentDownloadSpeedChanged(data.get(data.size() - 1).valueOrg);
            mNetSpeedListener.onAveragetDownloadSpeedChanged(getAveragetSpeed());
        }
    }


    /**
     * Integer mean of valueOrg over the whole window, including zero padding and interpolated
     * points. For example, 396 zeros plus 4 points totaling 4000 give 4000 / 400 = 10. mSpeedData
     * must be set and non-empty.
     */
    public long getAveragetSpeed() {
        long total = 0;
        for (DateValueEntity data : mSpeedData) {
            total += data.valueOrg;
        }
        return total / mSpeedData.size();
    }

    /**
     * Replaces any earlier live task and sends the first poll at once. Later polls come from the
     * Handler calling request() on this same task.
     */
    private void startLoopNetSpeed(final long token) {
        LogUtil.d(TAG, "startLoopNetSpeed");

        // Only one live task exists at a time. The old one is destroyed before the field is
        // overwritten.
        if (mQueryHistoryDownloadSpeedTask != null) {
            mQueryHistoryDownloadSpeedTask.destory();
        }
        mQueryHistoryDownloadSpeedTask = new QueryHistoryDownloadSpeed(mActivity);
        mQueryHistoryDownloadSpeedTask.request(new TaskCallback<List<List<DateValueEntity>>>() {
            @Override
            public void handlePreExecute() {

            }

            @Override
            public void handlePostExecute(int errorCode, String errorMsg, List<List<DateValueEntity>> retObj) {
                if (token == mToken) {
                    // The counter advances on every reply of the current run, even a failed one.
                    // After one failure the next point's date is 8 past the previous point instead
                    // of 4.
                    mDataCounter += THINING_SCALE;
                    if (errorCode == 0 && retObj != null && retObj.size() > 0) {
                        handleCurrentSpeedCallback(retObj, token);
                    }
                    // The next cycle is queued only for the current token. A reply that arrives
                    // after stopLoop does not restart the loop.
                    sendLooperMsg();
                }
            }
        }, String.valueOf(LOAG_DATA_INTERVAL), "1", "2");
    }

    /**
     * Stamps the sample with the running counter as its date, so thinData interpolates dates
     * between the last point and this one, then notifies current and average download speed. The
     * average reads the window before the new points, which are added later by posted runnables.
     */
    private void handleCurrentSpeedCallback(DateValueEntity currentDataValueEntity, long token) {
        LogUtil.d(TAG, "mQueryHistoryDownloadSpeedTask value = " + currentDataValueEntity.getValue());

        // 日期是当前+THINING_SCALE
        currentDataValueEntity.setDate(mDataCounter);
        // Adds nothing right away. The points are posted with delays and appended later.
        pushNewData(currentDataValueEntity, token);

        if (mNetSpeedListener != null) {
            mNetSpeedListener.onCurrentDownloadSpeedChanged(currentDataValueEntity.valueOrg);
            mNetSpeedListener.onAveragetDownloadSpeedChanged(getAveragetSpeed());
        }
    }

    private void handleCurrentUploadSpeedCallback(DateValueEntity currentDataValueEntity) {
        if (mNetSpeedListener != null) {
            mNetSpeedListener.onCurrentUploadSpeedChanged(currentDataValueEntity.valueOrg);
        }
    }

    /**
     * Index 0 of the reply is download and index 1 is upload. Only the last entry of each list is
     * used. Upload only notifies the listener and is never drawn.
     */
    private void handleCurrentSpeedCallback(List<List<DateValueEntity>> speedData, long token) {
        List<DateValueEntity> downloadSpeedData = speedData.get(0);
        if (downloadSpeedData != null && downloadSpeedData.size() > 0) {
            DateValueEntity value = downloadSpeedData.get(downloadSpeedData.size() - 1);
            handleCurrentSpeedCallback(value, token);
        }

        // A reply without a second list throws here and is silently skipped, so download handling
        // above still takes effect.
        try {
            List<DateValueEntity> uploadSpeedData = speedData.get(1);
            if (uploadSpeedData != null && uploadSpeedData.size() > 0) {
                DateValueEntity value = uploadSpeedData.get(uploadSpeedData.size() - 1);
                handleCurrentUploadSpeedCallback(value);
            }
        } catch (Exception e) {}
    }

    /**
     * Polls every 750 * 4 = 3000 ms, counted from when the previous reply arrived, so a full cycle
     * is at least 3 seconds.
     */
    private void sendLooperMsg() {
        mHandler.sendEmptyMessageDelayed(0, REFRESH_INTERVAL * 4);
    }

    private void removeLooperMsg() {
        mHandler.removeMessages(0);
    }

    /**
     * The chart is created in the constructor, so this can be called any time after construction.
     */
    public void setSlipLineChartListener(
            SlipLineChart.SlipLineChartListener slipLineChartListener) {
        sliplinechart.setListener(slipLineChartListener);
    }

    /**
     * Styles the chart with fixed colors and dimension resources. The starting value range is 0 to
     * 10 until notifiyHighestNetSpeed raises it.
     */
    private void initSlipLineChart() {
        sliplinechart = (SlipLineChart) findViewById(R.id.speed_line_chart);

        Resources res = mActivity.getResources();

        // 坐标轴颜色
        sliplinechart.setAxisXColor(Color.LTGRAY);
        sliplinechart.setAxisYColor(Color.LTGRAY);
        sliplinechart.setBorderColor(Color.LTGRAY);
        // 背景色
        sliplinechart.setBackgroundColor(Color.TRANSPARENT);
        // 是否绘制边框
        sliplinechart.setDisplayBorder(false);
        // 是否绘制坐标轴
        sliplinechart.setDrawAxis(false);
        sliplinechart.setAxisMarginBottom(res.getDimensionPixelSize(R.dimen.slip_line_chart_margin_bottom));
        sliplinechart.setAxisMarginLeft(0);
        // 绘制纬度线条数
        sliplinechart.setLatitudeNum(5);
        // 绘制纬度线的两边padding值
        sliplinechart.setLatitudePadding(res.getDimensionPixelSize(R.dimen.slip_line_chart_latitude_padding));
        // 纬度线数字左边的外间距
        sliplinechart.setLatitudeFontMarginLeft(res.getDimensionPixelSize(R.dimen.slip_line_chart_latitude_font_margin_left));
        // 纬度线上面的文字大小
        sliplinechart.setLatitudeFontSize(res.getDimensionPixelSize(R.dimen.slip_line_chart_latitude_font_size));
        // 十字穿线线型宽度
        sliplinechart.setCrossLineWidth(res.getDimensionPixelSize(R.dimen.slip_line_chart_corss_line_width));
        // 点击出现的悬浮tips文字大小
        sliplinechart.setFocalTipsTextSize(res.getDimensionPixelSize(R.dimen.slip_line_chart_tips_font_size));
        // 最高峰值文字大小
        sliplinechart.setHighestValueTipsTextSize(res.getDimensionPixelSize(R.dimen.slip_line_chart_tips_font_size));
        // 经度文字颜色
        sliplinechart.setLongitudeFontColor(0xFF899296);
        // 纬度线的颜色
        sliplinechart.setLatitudeColor(Color.WHITE);
        // 纬度文字颜色
        sliplinechart.setLatitudeFontColor(0xFF899296);
        // 经度线的颜色
        sliplinechart.setLongitudeColor(Color.WHITE);

        // 数据最大值
        sliplinechart.setMaxValue(10);
        // 数据最小值
        sliplinechart.setMinValue(0);
        // 从第0个数据开始显示
        sliplinechart.setDisplayFrom(0);
        // 指定显示多少个数据
        sliplinechart.setDisplayNumber(DISPLAY_NUM);
        // Display and minimum display counts both equal the window size, so all 400 points of the
        // window are drawn.
        sliplinechart.setMinDisplayNumber(DISPLAY_NUM);
        // 单点选中突出显示基准线
        sliplinechart.setZoomBaseLine(0);
        // 设置是否x轴间隔显示数据
        sliplinechart.setDisplayAxisXTitle(false);
        // 设置是否y轴间隔显示数据
        sliplinechart.setDisplayAxisYTitle(true);
        // 设置是否绘制纬度线
        sliplinechart.setDisplayLatitude(true);
        // 设置是否绘制经度线
        sliplinechart.setDisplayLongitude(false);
        // 是否显示十字y轴值线
        sliplinechart.setDisplayCrossYOnTouch(false);
    }

    /**
     * Rounds the chart top up from the peak with calcChartMaxValue and also passes the raw peak
     * for the chart's highest-value tip.
     */
    public void notifiyHighestNetSpeed(long highest) {
        sliplinechart.setMaxValue(calcChartMaxValue(highest));
        sliplinechart.setHighestValue(highest);
    }

    /**
     * Turns the formatted value of the peak (FileSizeValue with 2 decimals) into a chart maximum.
     * At most 1 gives 1. Up to 10 is rounded up to a whole number, so 7.2 gives 8. Above 10 it
     * goes to the next multiple of 5 strictly above, so 12 gives (int)(2.4) + 1 = 3, times 5 = 15,
     * and an exact 15 gives 20.
     */
    public float calcChartMaxValue(long highestValue) {
        float ret;
        FileSizeValue chartValue = new FileSizeValue(highestValue, 2);
        if (chartValue.getValueBeforeFormat() <= 1) {
            ret = 1f;
        } else if (chartValue.getValueBeforeFormat() <= 10) {
            ret = (int) Math.ceil(chartValue.getValueBeforeFormat());
        } else {
            // 5的整数进倍
            ret = ((int)(chartValue.getValueBeforeFormat() / 5f) + 1) * 5;
        }
        LogUtil.d(TAG, "calcChartMaxValue highestValue = " + highestValue + " ret = " + ret + " value = " + (chartValue.getValueBeforeFormat()));
        return ret;
    }

    /**
     * Sliding window of points currently on the line. pushNewData keeps its size constant by
     * adding one point and removing the oldest.
     */
    private List<DateValueEntity> mSpeedData;

    /**
     * Fills the window with 400 zero points (value 0, date 0), so the line starts flat and the
     * average starts at 0.
     */
    private void genEmptyData() {
        List<DateValueEntity> data = new ArrayList<>();
        for (int i = 0; i < DISPLAY_NUM; i++) {
            // 生成空数据
            DateValueEntity dataValue = new DateValueEntity(0f, 0);
            data.add(dataValue);
        }
        setLinesData(data);
    }

    /**
     * Wraps the points in a single line entity and hands it to the chart. mSpeedData keeps this
     * same list, which pushNewData later edits before calling invalidate.
     */
    private void setLinesData(List<DateValueEntity> data) {
        List<LineEntity<DateValueEntity>> lines = new ArrayList<>();
        LineEntity<DateValueEntity> MA5 = new LineEntity<DateValueEntity>();
        MA5.setTitle("HIGH");
        MA5.setLineColor(0xFF68D174);
        MA5.setLineWidth(mActivity.getResources().getDimensionPixelSize(R.dimen.slip_line_chart_line_width));
        MA5.setLineData(data);
        lines.add(MA5);

        sliplinechart.setLinesData(lines);

        mSpeedData = data;
    }

    private void processNewData() {
        mDataCounter += THINING_SCALE;

        DateValueEntity currentDataValueEntity = new DateValueEntity(
                QueryHistoryDownloadSpeed.parseSpeed((int)(0x800000 * Math.random())), 0);

        handleCurrentSpeedCallback(currentDataValueEntity, mToken);

        sendLooperMsg();
    }

    private void refreshSlipLineChart() {
        sliplinechart.invalidate();
    }

    private int testIndex = 0;

    /**
     * Last real sample fed to thinData, shared by history and live data. It starts as a zero
     * point, so the first history sample ramps up from 0.
     */
    private DateValueEntity mLastData = new DateValueEntity(0.0f, 0);

    /**
     * Returns thiningScale points that step linearly in value, date and valueOrg from mLastData
     * toward newData, with newData itself last, then makes newData the new mLastData. For example,
     * with last (value 2, date 400) and new (6, 404), scale 4 gives (3, 401), (4, 402), (5, 403)
     * and then the new point. Dates are truncated to int.
     */
    private List<DateValueEntity> thinData(DateValueEntity newData, int thiningScale) {
        List<DateValueEntity> ret = new ArrayList<>();
        // A scale of 1 returns only the new point, with no interpolation.
        if (mLastData == null || thiningScale == 1) {
            ret.add(newData);
        } else {
            float scale = 1f / thiningScale;

            float valueDiff = newData.getValue() - mLastData.getValue();
            int dataDiff = newData.getDate() - mLastData.getDate();
            long vauleOrgDiff = newData.valueOrg - mLastData.valueOrg;

            for (int i = 0; i < thiningScale; i++) {
                DateValueEntity data;
                // The final slot reuses the caller's object, so the setDate value stamped by
                // handleCurrentSpeedCallback is kept exactly.
                if (i == thiningScale - 1) {
                    data = newData;
                } else {
                    float fity = scale * (i + 1);
                    if (fity > 1) {
                        fity = 1;
                    }
                    data = new DateValueEntity(valueDiff * fity + mLastData.getValue(), (int)(dataDiff * fity + mLastData.getDate()));
                    data.valueOrg = (long)(vauleOrgDiff * fity + mLastData.valueOrg);
                }
                ret.add(data);
            }
        }
        mLastData = newData;
        return ret;
    }

    /**
     * Schedules each thinned point on the chart's handler at 750, 1500, 2250 and 3000 ms, so the
     * line scrolls smoothly between polls instead of jumping once every 3 seconds.
     */
    private void pushNewData(DateValueEntity speed, final long token) {
        List<DateValueEntity> thining = thinData(speed, THINING_SCALE);

        final int count = thining.size();
        for (int i = 0; i < count; i++) {
            final DateValueEntity data = thining.get(i);
            sliplinechart.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each runnable rechecks the token, so points still queued when a run is
                    // stopped or reset never reach the new window.
                    if (token == mToken) {
                        // Add-then-remove keeps the window at its starting size, which is 400
                        // after history or zero seeding.
                        mSpeedData.add(data);
                        mSpeedData.remove(0);

                        refreshSlipLineChart();
                    }
                }
            }, REFRESH_INTERVAL * (i + 1));
        }
    }


    /**
     * Stops the loop, which renews the token, and then empties the data and resets the chart.
     * reset calls this before loading again.
     */
    public void onDestory() {
        stopLoop();

        clear();
    }

    /**
     * Order matters: the pending Handler message is removed, then the token is renewed so replies
     * already in flight are ignored, then the live task is destroyed and nulled so the Handler has
     * nothing to request.
     */
    public void stopLoop() {
        removeLooperMsg();
        genNewToken();

        if (mQueryHistoryDownloadSpeedTask != null) {
            mQueryHistoryDownloadSpeedTask.destory();
            mQueryHistoryDownloadSpeedTask = null;
        }
    }

    /**
     * 初始化测试数据
     */
    private void initDV1() {
        List<DateValueEntity> dv = new ArrayList<>();
        dv1 = new ArrayList<>();
        dv.add(new DateValueEntity(6, 20110825));//通过Date和Value值确定坐标点位置
        dv.add(new DateValueEntity(2, 20110824));
        dv.add(new DateValueEntity(0, 20110823));
        dv.add(new DateValueEntity(6, 20110822));
        dv.add(new DateValueEntity(0, 20110819));
        dv.add(new DateValueEntity(1, 20110818));
        dv.add(new DateValueEntity(3, 20110817));
        dv.add(new DateValueEntity(2, 20110816));
        dv.add(new DateValueEntity(0, 20110815));
        dv.add(new DateValueEntity(8, 20110812));
        dv.add(new DateValueEntity(7, 20110811));
        dv.add(new DateValueEntity(3, 20110810));
        dv.add(new DateValueEntity(1, 20110809));
        dv.add(new DateValueEntity(4, 20110808));
        dv.add(new DateValueEntity(9, 20110805));
        dv.add(new DateValueEntity(8, 20110804));
        dv.add(new DateValueEntity(9, 20110803));
        dv.add(new DateValueEntity(1, 20110802));
        dv.add(new DateValueEntity(2, 20110801));
        dv.add(new DateValueEntity(1, 20110729));
        dv.add(new DateValueEntity(2, 20110728));
        dv.add(new DateValueEntity(0, 20110727));
        dv.add(new DateValueEntity(6, 20110726));
        dv.add(new DateValueEntity(8, 20110725));
        dv.add(new DateValueEntity(0, 20110722));
        dv.add(new DateValueEntity(1, 20110721));
        dv.add(new DateValueEntity(0, 20110720));
        dv.add(new DateValueEntity(2, 20110719));
        dv.add(new DateValueEntity(2, 20110718));
        dv.add(new DateValueEntity(1, 20110715));
        dv.add(new DateValueEntity(9, 20110714));
        dv.add(new DateValueEntity(8, 20110713));
        dv.add(new DateValueEntity(0, 20110712));
        dv.add(new DateValueEntity(0, 20110711));
        dv.add(new DateValueEntity(2, 20110708));
        dv.add(new DateValueEntity(1, 20110707));
        dv.add(new DateValueEntity(1, 20110706));
        dv.add(new DateValueEntity(1, 20110705));
        dv.add(new DateValueEntity(7, 20110704));
        dv.add(new DateValueEntity(7, 20110701));
        dv.add(new DateValueEntity(5, 20110630));
        dv.add(new DateValueEntity(6, 20110629));
        dv.add(new DateValueEntity(6, 20110628));
        dv.add(new DateValueEntity(6, 20110627));
        dv.add(new DateValueEntity(9, 20110624));
        dv.add(new DateValueEntity(5, 20110623));
        dv.add(new DateValueEntity(4, 20110622));
        dv.add(new DateValueEntity(3, 20110621));
        dv.add(new DateValueEntity(7, 20110620));
        dv.add(new DateValueEntity(9, 20110617));
        dv.add(new DateValueEntity(3, 20110616));
        dv.add(new DateValueEntity(3, 20110615));
        dv.add(new DateValueEntity(0, 20110614));
        dv.add(new DateValueEntity(0, 20110613));
        dv.add(new DateValueEntity(4, 20110610));
        dv.add(new DateValueEntity(5, 20110609));
        dv.add(new DateValueEntity(4, 20110608));
        dv.add(new DateValueEntity(3, 20110607));
        dv.add(new DateValueEntity(2, 20110603));
        dv.add(new DateValueEntity(4, 20110602));
        dv.add(new DateValueEntity(4, 20110601));
        dv.add(new DateValueEntity(2, 20110531));
        dv.add(new DateValueEntity(4, 20110530));
        dv.add(new DateValueEntity(6, 20110527));
        dv.add(new DateValueEntity(7, 20110526));
        dv.add(new DateValueEntity(7, 20110525));
        dv.add(new DateValueEntity(5, 20110524));
        dv.add(new DateValueEntity(6, 20110523));
        dv.add(new DateValueEntity(8, 20110520));
        dv.add(new DateValueEntity(7, 20110519));
        dv.add(new DateValueEntity(6, 20110518));
        dv.add(new DateValueEntity(7, 20110517));
        dv.add(new DateValueEntity(7, 20110516));
        dv.add(new DateValueEntity(7, 20110513));
        dv.add(new DateValueEntity(9, 20110512));
        dv.add(new DateValueEntity(9, 20110511));
        dv.add(new DateValueEntity(8, 20110510));
        dv.add(new DateValueEntity(8, 20110509));
        dv.add(new DateValueEntity(8, 20110506));
        dv.add(new DateValueEntity(1, 20110505));
        dv.add(new DateValueEntity(3, 20110504));
        dv.add(new DateValueEntity(1, 20110503));

        for(int i = dv.size(); i > 0; i --)
        {
            dv1.add(dv.get(i - 1));
        }
    }
}
