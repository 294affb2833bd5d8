package com.qihoo.srouter.activity.myfile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.SubTabActivity;
import com.qihoo.srouter.comp.RouterViewPager;
import com.qihoo.srouter.view.SizeChangedListener;
import com.qihoo.srouter.view.TabIndicatorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for the file tab screens: a TabHost and a RouterViewPager kept in step by
 * FragmentTabAdapter, with a sliding indicator under the tabs. Subclasses supply the tabs, the
 * default tab and the switch callbacks.
 */
public abstract class MyFileSubTabActivity extends SubTabActivity implements SizeChangedListener {
    /** The Tab host. */
    protected TabHost tabHost;

    /** The View pager. */
    protected RouterViewPager viewPager;

    /** The Tab indicator layout. */
    private TabIndicatorLayout indicatorLayout;

    /** The Indicator view. */
    private View indicatorView;

    /** The Tab adapter. */
    public FragmentTabAdapter tabAdapter;

    /** The Indicator offset. */
    private float indicatorOffset;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, because every findViewById there depends on it.
        this.setupContentView();
        this.initViews();
        // Posted so the snap runs after layout, when the indicator layout has a measured width to
        // scale against.
        this.indicatorLayout.post(new TabIndicatorRunnable(this));

    }

    /**
     * 子类在重写setupContentView方法时注意需要传入myfile_sub_tab_activity这个layout
     */
    public void setupContentView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.myfile_sub_tab_activity);
    }

    /**
     * On save instance state.
     *
     * @param outState the out state
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // State is intentionally not saved.
    }


    /**
     * Order matters here: the views must be found before setupTabs builds the adapter on the tab
     * host and pager.
     */
    private void initViews() {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // A TabHost used outside a TabActivity needs setup() before any tab is added.
        tabHost.setup();

        viewPager = (RouterViewPager) findViewById(R.id.pager);

        indicatorLayout = (TabIndicatorLayout) findViewById(R.id.indicator_layout);
        indicatorView = findViewById(R.id.theme_sub_tab_indicator);

        // Measures the tab host at full screen size with exact specs, so views have measured sizes
        // before the first layout pass.
        measureView(tabHost);

        this.setupTabs();
    }

    private void measureView(View v) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        v.measure(
                View.MeasureSpec.makeMeasureSpec(dm.widthPixels,
                        View.MeasureSpec.EXACTLY), View.MeasureSpec
                        .makeMeasureSpec(dm.heightPixels,
                                View.MeasureSpec.EXACTLY));
    }


    /**
     * Utility method for sub class to override to create tabs.
     */
    public abstract ArrayList createTabs();

    private void setupTabs() {
        // The adapter must exist before addTabs, which adds every tab through it.
        tabAdapter = new FragmentTabAdapter(this, tabHost, viewPager);
        addTabs(createTabs());
        // getCount() returns the number of tabs added, so this must follow addTabs.
        indicatorLayout.setTabCount(tabAdapter.getCount());
        int defaultTab = getDefaultTab();
        // Posted so the default tab is selected after the current setup pass finishes; the
        // fragment lookup then also runs later.
        tabHost.post(new TabSelectRunnable(this, defaultTab));
    }

    /**
     * Gets indicator layout res.
     *
     * @return the indicator layout res
     */
    protected int getIndicatorLayoutRes() {
        return R.layout.theme_sub_tab_indicator;
    }

    /**
     * Add tabs. If info tab is detected, a special argument will be put into the
     * arguments bundle.
     *
     * @param infoList the info list
     */

    protected void addTabs(List infoList) {
        if (infoList == null) return;

        for (TabInfo info : (List<TabInfo>) infoList) {
            Bundle args = null;
            View indicatorView = LayoutInflater.from(this).inflate(getIndicatorLayoutRes(), null);
            TextView label = (TextView) indicatorView.findViewById(R.id.tab_btn);
            label.setText(info.getLabelRes());
            if (info.isInfoTab()) {
                args = new Bundle();
                args.putBoolean("tabInfo", true);
                args.putInt("type", info.getType());
            }
            tabAdapter.addTab(tabHost.newTabSpec(info.getTag()).setIndicator(
                            indicatorView),
                    info.getFragmentClass(),
                    args,
                    null
            );

        }
    }

    public abstract int getDefaultTab();

    @Override
    public void onSizeChanged() {
        // Delay 0 still posts, so the indicator moves only after the new size is applied.
        scrollIndicatorDelayed(0);
    }

    /**
     * Move indicator.
     *
     * @param position the position
     */
    /* package */
    void moveIndicator(int position) {
        int indicatorLayoutWidth = indicatorLayout.getMeasuredWidth();

        float newOffset = indicatorOffsetFor(position);

        animateIndicator(indicatorView, indicatorLayoutWidth, indicatorOffset,
                newOffset, 0, 200);

        // Stored as the start point of the next animated move.
        indicatorOffset = newOffset;
    }

    /**
     * Snap indicator.
     *
     * @param position the position
     */
    /* package */
    final void snapIndicator(int position) {
        int indicatorLayoutWidth = indicatorLayout.getMeasuredWidth();
        float newOffset = indicatorOffsetFor(position);
        // Equal start and end offsets with zero duration place the indicator without visible
        // motion.
        animateIndicator(indicatorView, indicatorLayoutWidth, newOffset,
                newOffset, 0, 0);

        indicatorOffset = newOffset;
    }

    /**
     * Returns the centre of a tab as a fraction of the layout width, for example 4 tabs at
     * position 2 gives 0.125 + 0.5 = 0.625. This is float division, so zero tabs gives Infinity
     * rather than an exception.
     */
    private float indicatorOffsetFor(int position) {
        float counts = 1.0f / tabAdapter.getCount();

        return (counts / 2f + counts * position);
    }

    /**
     * Animate indicator.
     *
     * @param view                  the view
     * @param contentViewWidth      the content view width
     * @param startPercentageOffset the start percentage offset
     * @param endPercentageOffset   the end percentage offset
     * @param padding               the padding
     * @param duration              the duration
     */
    public void animateIndicator(View view, int contentViewWidth,
                                 float startPercentageOffset, float endPercentageOffset,
                                 float padding, int duration) {
        // Half the indicator width, turned into a fraction of the parent so the indicator centres
        // on the offset. For example, 60 px over 480 px gives 0.0625, so 0.625 becomes 0.5625.
        // When the indicator is unmeasured the value stays 0.
        float viewWidth = view.getMeasuredWidth() / 2.0f;

        if (viewWidth > 0) {
            viewWidth = viewWidth / contentViewWidth;
        }

        Animation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,
                startPercentageOffset - viewWidth + padding,
                Animation.RELATIVE_TO_PARENT,
                endPercentageOffset - viewWidth + padding,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(duration);
        // TranslateAnimation does not move the view's layout position, so fill-after keeps the
        // indicator drawn at its end point.
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tabAdapter != null) {
            // Only the fragment of the current tab receives the result. The lookup is null when
            // that page has not been created yet.
            Fragment fragment = (Fragment) tabAdapter.getFragments().get(tabHost.getCurrentTab());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posted so it runs after the pager has attached its pages, and it does nothing while no
        // fragment has been created.
        viewPager.post(new FragmentResumeRunnable(this));
    }


    /**
     * Scroll indicator delayed.
     *
     * @param delayMills the delay mills
     */
    private void scrollIndicatorDelayed(long delayMills) {
        indicatorLayout.postDelayed(new IndicatorScrollRunnable(this), delayMills);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (tabAdapter != null) {
            tabAdapter.clearFragments();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Reports the tab that was showing when the screen stopped.
        onTabSwitched(tabHost.getCurrentTab());
    }

    public abstract void onTabSwitched(int tabIndex);

    /**
     * On fragment changed.
     *
     * @param fragment the fragment
     */
    public abstract void onFragmentChanged(Fragment fragment);

    /**
     * Gets current tab fragment.
     *
     * @return the current tab fragment
     */
    protected Fragment getCurrentTabFragment() {
        return tabAdapter != null ? tabAdapter.getCurrentFragment() : null;
    }

    /**
     * Gets first tab fragment.
     *
     * @return the first tab fragment
     */
    protected Fragment getFirstTabFragment() {
        return tabAdapter != null ? tabAdapter.getFirstFragment() : null;
    }

}
