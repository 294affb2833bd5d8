/*
 * Shows a full-screen popup that updates the current router's virus library and then displays its
 * version, publish date and two website counts. show() either runs UpdateVirusLibraryTask first or
 * goes straight to loadFireWallInfo(), whose GetVirusLibraryInfoTask result picks one of two
 * paths: a progress screen, or the result screen at once. On the progress screen the Handler
 * starts the scan rows one at a time, and each row's CustomProgressView calls back onFinished() to
 * start the next. At the same time a ValueAnimator drives the percentage bar in segments. The
 * result screen appears when the last row finishes and the bar reaches 100. Shown values are
 * cached in CachePrefs under keys built from the router MAC plus a suffix, and failure screens
 * fall back to that cache.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.CustomProgressView;
import com.nineoldandroids.animation.Animator;
import android.view.animation.LinearInterpolator;
import com.nineoldandroids.animation.ValueAnimator;
import com.qihoo.srouter.ex.prefs.CachePrefs;
import com.qihoo.srouter.listener.OnCustomProgressListener;
import com.qihoo.srouter.model.FireWallInfo;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.GetVirusLibraryInfoTask;
import com.qihoo.srouter.task.TaskCallback;
import com.qihoo.srouter.task.UpdateVirusLibraryTask;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.reflect.PopupWindowHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public class FireWallInfoView implements View.OnClickListener, OnCustomProgressListener {
    private static final String TAG = "FireWallInfoView";
    /**
     * Delay in milliseconds used before the progress screen, before the first scan row, before the
     * delayed failure screen and as the fill-up animation length; later rows start 400 ms sooner.
     */
    public static final int PROGRESS_INTERVAL = 2000;
    /**
     * A new bar segment advances by this base plus Random.nextInt(ANIM_RANDOM_SCOPE), so by 12 to
     * 16 percentage points.
     */
    private static final int ANIM_BASE_PROGRESS = 12;
    private static final int ANIM_RANDOM_SCOPE = 5;
    private Activity mContext;
    private View mRootView;
    private PopupWindow mPopupWindow;
    private FireWallBannerView mBannerView;
    private View mPopupMain;
    private View mCloseBtn;
    private OnPopupWindowDismissListener mListener;
    private View mLoadingLayout;
    private View mProgressLayout;
    private View mUpdateSuccessLayout;
    private ProgressBar mProgressBar;
    private TextView mProgressBarText;
    private ViewGroup mCustomProgressViewContainer;
    private long mStartTime;
    /**
     * Index of the scan row now running inside mCustomProgressViewContainer; onFinished() advances
     * it, and doAnimatorAnim() uses it to pick the next multiple of 25 to fill up to.
     */
    private int mCurrentIndex = 0;
    private FireWallInfo mFireWallInfo;
    /**
     * Stays true unless UpdateVirusLibraryTask returns an object saying otherwise; when false, the
     * progress screen is skipped.
     */
    private boolean isNeedToUpdate = true;
    private boolean mForceToUpdate = false;
    /**
     * Percentage last written by the update listener; doAnimatorAnim() and the end listener read
     * it to choose the next segment.
     */
    private int mCurrentProgress;
    /**
     * Set when UpdateVirusLibraryTask succeeds but returns no object; that path then shows the
     * result screen without the progress animation.
     */
    private boolean isOldRomVersion = false;
    private ValueAnimator mScoreAnimator;
    /**
     * Milliseconds of animation per percentage point, so a 14-point segment runs 560 ms.
     */
    private long SCORE_DURATION = 40;
    /**
     * Copies each animated integer into mCurrentProgress and shows it on both the bar and its
     * label, so the percentage the other methods read always matches the screen.
     */
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            try {
                String scoreStr = animation.getAnimatedValue().toString();
                int score = Integer.parseInt(scoreStr);
                mCurrentProgress = score;
                mProgressBarText.setText(mContext
                        .getString(R.string.fire_wall_update_progress, mCurrentProgress) + "%");
                mProgressBar.setProgress(mCurrentProgress);
            } catch (Exception ex) {
            }
        }
    };
    private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            if (mCurrentProgress == 100) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doUpdateFireWallInfoSuccess();
                    }

                }, 500);
            } else {
                if (isProgressFinished) {
                    // For example, from 62 this animates 38 points over 38 * 40 = 1520 ms.
                    startProgressAnimation(mCurrentProgress, 100, (100 - mCurrentProgress) * SCORE_DURATION);
                } else {
                    doAnimatorAnim();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {}
    };

    public interface OnPopupWindowDismissListener {
        void onDismiss();
    }

    /**
     * Created without a Looper, so it uses the thread that builds this view. msg.what is a scan
     * row index: it starts that row's CustomProgressView and records the start time that
     * onFinished() logs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int index = msg.what;
            CustomProgressView cpv = (CustomProgressView) ((ViewGroup) mCustomProgressViewContainer
                    .getChildAt(index)).getChildAt(0);
            cpv.setState(1);
            mStartTime = System.currentTimeMillis();
        }
    };
    /**
     * Set by onFinished() when the last row ends while the bar animation is still running, so that
     * the end listener runs the bar to 100 instead of starting another segment.
     */
    private boolean isProgressFinished = false;

    /**
     * The whole view hierarchy is inflated here; nothing appears until show() is called.
     */
    public FireWallInfoView(Activity context, boolean foreUpdate) {
        mContext = context;
        mForceToUpdate = foreUpdate;
        initialize();
    }

    /**
     * Creates a focusable, full-size popup over a mask color and then starts loading. Each call
     * builds a new PopupWindow.
     */
    public void show(View parent) {
        mPopupWindow = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(SpeedTestView.MASK_COLOR));
        mPopupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        if (DeviceInfo.isIceCreamSandwichOrLater()) {
            PopupWindowHelper.applyWindowStyle(mPopupWindow);
        }
        // A forced update skips the version task and always treats the library as needing the
        // progress animation.
        if (mForceToUpdate) {
            isNeedToUpdate = true;
            loadFireWallInfo();
        } else {
            updateFireWallVersion();
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Asks the router to update its virus library. On error the failure screen shows at once. On
     * success the result sets either isNeedToUpdate or isOldRomVersion, and then the library info
     * is loaded.
     */
    public void updateFireWallVersion() {
        isOldRomVersion = false;
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        // When no router is current, no task runs and nothing on screen changes.
        if (info != null) {
            new UpdateVirusLibraryTask(mContext).execute(new TaskCallback<FireWallInfo>() {
                @Override
                public void handlePreExecute() {}

                @Override
                public void handlePostExecute(int errCode, String errMsg, FireWallInfo retObj) {
                    if (errCode == 0) {
                        if (retObj != null) {
                            isNeedToUpdate = retObj.isNeedToUpdate();
                        } else {
                            isOldRomVersion = true;
                        }
                        loadFireWallInfo();
                    } else {
                        doUpdateFireWallInfoFailedImmediately();
                    }
                }
            });
        }
    }

    /**
     * Fetches the library details into mFireWallInfo. A call error shows the failure screen at
     * once, and an empty result shows it after PROGRESS_INTERVAL. A result plays the progress
     * screen only when an update is needed and the ROM is not old; otherwise it goes straight to
     * the success screen.
     */
    public void loadFireWallInfo() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        if (info == null) {
            doUpdateFireWallInfoFailedImmediately();
        } else {
            new GetVirusLibraryInfoTask(mContext)
                    .execute(new TaskCallback<FireWallInfo>() {
                        @Override
                        public void handlePreExecute() {}

                        @Override
                        public void handlePostExecute(int errCode, String errMsg, FireWallInfo retObj) {
                            if (errCode == 0) {
                                if (retObj != null) {
                                    mFireWallInfo = retObj;
                                    if (!isOldRomVersion && isNeedToUpdate) {
                                        showProgressLayoutDelayed();
                                    } else {
                                        doUpdateFireWallInfoSuccess();
                                    }
                                } else {
                                    doUpdateFireWallInfoFailedDelayed();
                                }
                            } else {
                                doUpdateFireWallInfoFailedImmediately();
                            }
                        }
                    });
        }
    }

    /**
     * After PROGRESS_INTERVAL, swaps the loading layout for the progress layout at 0% and begins
     * the row scan.
     */
    private void showProgressLayoutDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingLayout.setVisibility(View.GONE);
                mProgressLayout.setVisibility(View.VISIBLE);
                mProgressBarText.setText(mContext
                        .getString(R.string.fire_wall_update_progress, 0) + "%");
                startItemScan();
            }
        }, PROGRESS_INTERVAL);
    }

    /**
     * The listener is notified even when the popup was never shown.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    public void setOnPopupWindowDismissListener(OnPopupWindowDismissListener onDismissListener) {
        mListener = onDismissListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fire_wall_close) {
            dismiss();
        }
    }

    /**
     * Every child of the progress container must be a ViewGroup whose first child is a
     * CustomProgressView; onFinished() also expects its second child to be a TextView.
     */
    private void initialize() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.view_firewall_info, null, false);
        mPopupMain = mRootView.findViewById(R.id.fire_wall_popup_window);
        mCloseBtn = mRootView.findViewById(R.id.fire_wall_close);
        mCloseBtn.setOnClickListener(this);
        mBannerView = new FireWallBannerView(mRootView);
        mBannerView.showBanners();

        // layout
        mLoadingLayout = mRootView.findViewById(R.id.view_firewall_loading_layout);
        mProgressLayout = mRootView.findViewById(R.id.view_firewall_progress_layout);
        mUpdateSuccessLayout = mRootView.findViewById(R.id.view_firewall_success_info_layout);

        // progress
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.id_fire_wall_update_progress);
        mProgressBarText = (TextView) mRootView.findViewById(R.id.id_fire_wall_progress_text);

        // scan layout
        mCustomProgressViewContainer = (ViewGroup) mRootView.findViewById(R.id.fire_wall_progress_container);
        // Registers this object on each row so that every finished row reaches onFinished().
        for (int i = 0; i < mCustomProgressViewContainer.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) mCustomProgressViewContainer.getChildAt(i);
            CustomProgressView v = (CustomProgressView) viewGroup.getChildAt(0);
            v.setCustomProgressListener(this);
        }
    }

    /**
     * Row 0 and the first bar segment both start after PROGRESS_INTERVAL, so the bar and the rows
     * begin together.
     */
    private void startItemScan() {
        mCurrentIndex = 0;
        mHandler.sendEmptyMessageDelayed(mCurrentIndex, PROGRESS_INTERVAL);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doAnimatorAnim();
            }

        }, PROGRESS_INTERVAL);
    }

    private void doUpdateFireWallInfoFailedDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doUpdateFireWallInfoFailedImmediately();
            }
        }, PROGRESS_INTERVAL);
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it shows the result layout with the
     * failure title, hides the banners, and fills the values from the cache when a version is
     * cached, or with zeros when none is.
     */
    private void doUpdateFireWallInfoFailedImmediately() {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        mLoadingLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);
        mUpdateSuccessLayout.setVisibility(View.VISIBLE);
        mBannerView.hideBanners();
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        int oldVersion = 0;
        // With no current router, info is null and the exception is caught, leaving oldVersion at
        // 0 so the zero values are shown.
        try {
            oldVersion = CachePrefs.optInt(mContext, info.getMac()
                    + "_safe_firewall_version");
        } catch (Exception e) {
        }
        showFireWallInfoTitle(mContext.getString(R.string.fire_wall_update_fail_title));
        if (oldVersion != 0) {
            showCacheFireWallInfo();
            showOtherFailInfo();
        } else {
            showUpdateFailInfo();
        }
    }

    /**
     * Does nothing once the activity is finishing. With fetched info it shows and caches the new
     * values together with the download time. Without info it falls back to the same
     * cached-or-zero failure screen as the failure path.
     */
    private void doUpdateFireWallInfoSuccess() {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        mLoadingLayout.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);
        mUpdateSuccessLayout.setVisibility(View.VISIBLE);
        mBannerView.hideBanners();
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        if (mFireWallInfo != null) {
            showFireWallInfoTitle(mContext.getString(R.string.fire_wall_update_success_title));
            showUpdateSuccessInfo(mFireWallInfo);
            if (info != null) {
                CachePrefs.putString(mContext, info.getMac()
                        + "_safe_firewall_download_time", mFireWallInfo.getDownloadTime());
            }
        } else {
            int oldVersion = 0;
            if (info != null) {
                oldVersion = CachePrefs.optInt(mContext, info.getMac()
                        + "_safe_firewall_version");
            }
            showFireWallInfoTitle(mContext.getString(R.string.fire_wall_update_fail_title));
            if (oldVersion != 0) {
                showCacheFireWallInfo();
                showOtherFailInfo();
            } else {
                showUpdateFailInfo();
            }
        }
    }

    /**
     * Each showNew call caches its value for the current router before displaying it, so a later
     * failure screen can show these values.
     */
    private void showUpdateSuccessInfo(FireWallInfo fireWallInfo) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        showNewSosVersion(fireWallInfo.getVersion());
        showNewSosUpdateTime(fireWallInfo.getPublicTime());
        showNewGuaMaWebsiteCount(fireWallInfo.getGuamaCount());
        showNewDiaoYuWebsiteCount(fireWallInfo.getDaoyuCount());
        refreshOtherSuccessInfo();
    }

    /**
     * Fills the four value rows from CachePrefs; each row shows 0 (or the date for "0") when no
     * router is current.
     */
    private void showCacheFireWallInfo() {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        showCacheSosUpdateTime();
        showCacheSosVersion();
        showCacheGuaMaWebsiteCount();
        showCacheDiaoYuWebsiteCount();
    }

    /**
     * Used when nothing is cached: shows all four values as zero and the failure text for rows 5
     * and 6.
     */
    private void showUpdateFailInfo() {
        showRandomFireWallInfo();
        showOtherFailInfo();
    }

    /**
     * Shows and caches the publish time when a router is current; otherwise it shows the cached
     * time instead.
     */
    protected void showNewSosUpdateTime(String updateTime) {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        TextView tv = (TextView) mRootView.findViewById(R.id.fire_wall_success_info_t2);
        if (info != null) {
            CachePrefs.putString(mContext, info.getMac()
                    + "_safe_update_time", updateTime);
            tv.setText(mContext.getString(R.string.fire_wall_update_success_info2,
                    getFormatTime(updateTime)));
        } else {
            showCacheSosUpdateTime();
        }
    }

    protected void showCacheSosUpdateTime() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        TextView tv = (TextView) mRootView.findViewById(R.id.fire_wall_success_info_t2);
        // Without a router this "0" is formatted as epoch milliseconds, so the row shows the epoch
        // date in the device time zone.
        String sosTime = "0";
        if (info != null) {
            sosTime = CachePrefs.optString(mContext, info.getMac()
                    + "_safe_update_time");
        }
        tv.setText(mContext.getString(R.string.fire_wall_update_success_info2,
                getFormatTime(sosTime)));
    }

    /**
     * Shows and caches the library version under the MAC key that the failure paths read to decide
     * whether a cache exists.
     */
    protected void showNewSosVersion(int version) {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        TextView tv = (TextView) mRootView.findViewById(R.id.fire_wall_success_info_t1);
        if (info != null) {
            CachePrefs.putInt(mContext, info.getMac()
                    + "_safe_firewall_version", version);
            tv.setText(mContext.getString(R.string.fire_wall_update_success_info1, version));
        } else {
            showCacheSosVersion();
        }
    }

    protected void showCacheSosVersion() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        TextView tv = (TextView) mRootView.findViewById(R.id.fire_wall_success_info_t1);
        int version = 0;
        if (info != null) {
            version = CachePrefs.optInt(mContext, info.getMac()
                    + "_safe_firewall_version");
        }
        tv.setText(mContext.getString(R.string.fire_wall_update_success_info1, version));
    }

    /**
     * Shows and caches the first website count; without a router it shows the cached count.
     */
    protected void showNewGuaMaWebsiteCount(int count) {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        TextView tv = (TextView) mRootView.findViewById(R.id.fire_wall_success_info_t3);
        if (info != null) {
            CachePrefs.putInt(mContext, info.getMac()
                    + "_safe_guama_website_count", count);
            tv.setText(mContext.getString(R.string.fire_wall_update_success_info3, count));
        } else {
            showCacheGuaMaWebsiteCount();
        }
    }

    protected void showCacheGuaMaWebsiteCount() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        TextView tv = (TextView) mRootView.findViewById(R.id.fire_wall_success_info_t3);
        int count = 0;
        if (info != null) {
            count = CachePrefs.optInt(mContext, info.getMac()
                    + "_safe_guama_website_count");
        }
        tv.setText(mContext.getString(R.string.fire_wall_update_success_info3, count));
    }

    /**
     * Shows and caches the second website count; without a router it shows the cached count.
     */
    protected void showNewDiaoYuWebsiteCount(int count) {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        TextView tv = (TextView) mRootView.findViewById(R.id.fire_wall_success_info_t4);
        if (info != null) {
            CachePrefs.putInt(mContext, info.getMac()
                    + "_safe_daoyu_website_count", count);
            tv.setText(mContext.getString(R.string.fire_wall_update_success_info4, count));
        } else {
            showCacheDiaoYuWebsiteCount();
        }
    }

    protected void showCacheDiaoYuWebsiteCount() {
        RouterInfo info = OnlineManager.getCurrentRouterInfo(mContext);
        TextView tv = (TextView) mRootView.findViewById(R.id.fire_wall_success_info_t4);
        int count = 0;
        if (info != null) {
            count = CachePrefs.optInt(mContext, info.getMac()
                    + "_safe_daoyu_website_count");
        }
        tv.setText(mContext.getString(R.string.fire_wall_update_success_info4, count));
    }

    /**
     * Writes zero into all four value rows; the date row gets the literal "0" rather than a
     * formatted date.
     */
    private void showRandomFireWallInfo() {
        ((TextView) mRootView.findViewById(R.id.fire_wall_success_info_t1)).setText(mContext
                .getString(R.string.fire_wall_update_success_info1, 0));
        ((TextView) mRootView.findViewById(R.id.fire_wall_success_info_t2)).setText(mContext
                .getString(R.string.fire_wall_update_success_info2, "0"));
        ((TextView) mRootView.findViewById(R.id.fire_wall_success_info_t3)).setText(mContext
                .getString(R.string.fire_wall_update_success_info3, 0));
        ((TextView) mRootView.findViewById(R.id.fire_wall_success_info_t4)).setText(mContext
                .getString(R.string.fire_wall_update_success_info4, 0));
    }

    private void showFireWallInfoTitle(String title) {
        ((TextView) mRootView.findViewById(R.id.view_firewall_success_info_title)).setText(title);
    }

    private void refreshOtherSuccessInfo() {
        ((TextView) mRootView.findViewById(R.id.fire_wall_success_info_t5)).setText(Html
                .fromHtml(mContext
                        .getString(R.string.fire_wall_update_success_info5)));

        ((TextView) mRootView.findViewById(R.id.fire_wall_success_info_t6)).setText(Html
                .fromHtml(mContext
                        .getString(R.string.fire_wall_update_success_info6)));
    }

    private void showOtherFailInfo() {
        ((TextView) mRootView.findViewById(R.id.fire_wall_success_info_t5)).setText(Html
                .fromHtml(mContext
                        .getString(R.string.fire_wall_update_success_info5_fail)));

        ((TextView) mRootView.findViewById(R.id.fire_wall_success_info_t6)).setText(Html
                .fromHtml(mContext
                        .getString(R.string.fire_wall_update_success_info6_fail)));
    }

    /**
     * Treats time as epoch milliseconds and formats it as yyyy.MM.dd. A value that does not parse
     * as a long, including null, yields an empty string.
     */
    private String getFormatTime(String time) {
        String result = "";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        try {
            result = dateFormat.format(Long.parseLong(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Replaces any previous animator, so only one bar animation ever feeds mCurrentProgress. Each
     * new one runs linearly and reports through both shared listeners.
     */
    private void startProgressAnimation(int start, int end, long duration) {
        if (mScoreAnimator != null) {
            mScoreAnimator.cancel();
            mScoreAnimator.removeAllListeners();
        }
        mScoreAnimator = ValueAnimator.ofInt(start, end);
        mScoreAnimator.setDuration(duration);
        mScoreAnimator.addUpdateListener(mAnimatorUpdateListener);
        mScoreAnimator.addListener(mAnimatorListener);
        mScoreAnimator.setInterpolator(new LinearInterpolator());
        mScoreAnimator.start();
    }

    /**
     * On a multiple of 25 it starts a random 12 to 16 point segment. Otherwise it fills up to
     * (mCurrentIndex + 1) * 25. For example, at row 0 from 0 with a roll of 2, it animates 0 to 14
     * over 560 ms; that segment's end then fills 14 to 25.
     */
    private void doAnimatorAnim() {
        if ((mCurrentProgress % 25) == 0) { // 新一轮的进度条动画
            int newAnimScope = new Random().nextInt(ANIM_RANDOM_SCOPE) + ANIM_BASE_PROGRESS;
            int randomEnd = mCurrentProgress + newAnimScope;
            startProgressAnimation(mCurrentProgress, randomEnd, newAnimScope * SCORE_DURATION);
        } else { // 补齐当前项剩余的进度
            long leftDuration = ((mCurrentIndex + 1) * 25 - mCurrentProgress);
            // The fill-up always lasts PROGRESS_INTERVAL (2000 ms), whatever the remaining
            // distance.
            leftDuration = PROGRESS_INTERVAL;
            startProgressAnimation(mCurrentProgress, (mCurrentIndex + 1) * 25, leftDuration);
        }
    }

    @Override
    public void onFinished() {
        LogUtil.d(TAG, "one cirle cost time = " + (System.currentTimeMillis() - mStartTime));
        // The last row is the container's final child, so with five children index 4 ends the
        // scan.
        if (mCurrentIndex >= (mCustomProgressViewContainer.getChildCount() - 1)) {
            if (mScoreAnimator != null && mScoreAnimator.isRunning()) {
                isProgressFinished = true;
            } else {
                doUpdateFireWallInfoSuccess();
            }
        } else {
            ViewGroup viewGroup = (ViewGroup) mCustomProgressViewContainer.getChildAt(mCurrentIndex);
            TextView v = (TextView) viewGroup.getChildAt(1);
            if (mCurrentIndex == 0) {
                v.setText("初始化完成");
            } else if (mCurrentIndex == 1) {
                v.setText("更新恶意DNS特征库完成");
            } else if (mCurrentIndex == 2) {
                v.setText("更新盗号木马特征库完成");
            } else if (mCurrentIndex == 3) {
                v.setText("更新防火墙加固完成");
            }
            mCurrentIndex++;
            // The next row starts 1600 ms later through the Handler, which calls setState on it.
            mHandler.sendEmptyMessageDelayed(mCurrentIndex, PROGRESS_INTERVAL - 400);
        }
    }
}
