/*
 * Moves an indicator view beneath the current tab of a TabHost by running a short translate
 * animation. Positions are fractions of the tab strip's width: each tab's center comes from the
 * tab count, and half the indicator's width is subtracted so the indicator is centered under that
 * tab. The last target is kept so each animation starts where the previous one ended. A size
 * change of the strip posts a move to the host's current tab, which needs setTabCount and
 * bindTabHost to have been called first.
 */
package com.qihoo.srouter.comp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.PageEntry;
import com.qihoo.srouter.activity.TabHostDelegate;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.view.SizeChangedListener;
import com.qihoo.srouter.view.TabIndicatorLayout;

public class NormalTabIndicator implements TabHostDelegate, SizeChangedListener {
	private static final String TAG = "NormalTabIndicator";
	private Activity mActivity;
	private TabIndicatorLayout mTabsLayout;
	private TabHost mTabHost;
	private View mTabIndicator;
	private int mTabCount;
	
	/**
	 * Last target as a fraction of the strip width; it is 0, the strip's left edge, until the
	 * first move.
	 */
	private float mToXValue;
	
	public NormalTabIndicator(Activity activity){
		mActivity = activity;
		buidViews();
		mTabsLayout.setOnSizeChangedListener(this);
	}
		
	public View findViewById(int id){
		return mActivity.findViewById(id);
	}
	
	private void buidViews(){
		mTabsLayout = (TabIndicatorLayout) findViewById(R.id.tabs_layout);
		mTabIndicator = findViewById(R.id.theme_sub_tab_indicator);
	}
	
	@Override
	public void onSizeChanged() {
		refreshTabIndicator();
	}

	@Override
	public View createTabView(PageEntry page) {
		// The layout comes from getSubTabIndicatorLayout, which a subclass can override; its root
		// must be a TextView for this cast to succeed.
		TextView tabTextView = (TextView) LayoutInflater.from(mActivity).inflate(getSubTabIndicatorLayout(), null);
		tabTextView.setText(page.getName());
		return tabTextView;
	}
	
	public void setTabCount(int count){
		mTabCount = count;
	}

	@Override
	public void bindTabHost(TabHost tabHost) {
		mTabHost = tabHost;
	}

	public void refreshTabIndicator() {
		postTranslateTabIndicator(0);
	}
	
	/**
	 * The move is posted so that it runs after layout, when the widths are known. bindTabHost must
	 * have been called before it runs.
	 */
	private void postTranslateTabIndicator(long delayMillis){	
		mTabsLayout.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				translateTabIndicatorTo(mTabHost.getCurrentTab());
			}
		}, delayMillis);
	}
	
	@Override
	public void setCurrentTab(int index) {
		translateTabIndicatorTo(index);
	}

	/**
	 * The page at index became the current one: the indicator moves under its tab.
	 */
	@Override
	public void setTabVisibility(int index) {
		translateTabIndicatorTo(index);
	}
	
	private void translateTabIndicatorTo(int position){
		int parentWidth = mTabsLayout.getRight() - mTabsLayout.getLeft();
		
		float toXValue = computToXValue(position);
		float fromXValue = mToXValue;
		setTabIndicatorTranslateAnimation(mTabIndicator,
				parentWidth, fromXValue, toXValue, 0, 200);
		// Stored after the animation starts so the next move begins from this target.
		mToXValue = toXValue;
	}
	
	private float computToXValue(int position){
		// Center of the given tab when the strip is split into mTabCount equal parts; the count
		// must be positive. Example: 4 tabs, position 1: one is 0.25, and the result is 0.25 +
		// 0.125 = 0.375.
		float one = 1.f / mTabCount;
		return one * position + one / 2;
	}
	
	public void setTabIndicatorTranslateAnimation(View view, int parentWidth,
			float fromXValue, float toXValue, float offsetX, int duration) {
		float fromYValue = 0f;
		int viewWidth = view.getRight() - view.getLeft();
		// Half the indicator's width as a fraction of the strip width; subtracting it shifts the
		// left edge so the center lands on the target. Example: a 400 px strip and a 40 px
		// indicator give 0.05, so target 0.375 puts the left edge at 0.325 (130 px) and the center
		// at 150 px. Before layout the width is 0 and no shift is applied.
		float mWidthCoefficient = viewWidth / 2.0f;
		if (mWidthCoefficient > 0) {
			mWidthCoefficient = mWidthCoefficient / parentWidth;
		}

		LogUtil.d(TAG, "setTabIndicatorTranslateAnimation"
				+ " fromX = " + (fromXValue - mWidthCoefficient + offsetX)
				+ " toX = " + (toXValue - mWidthCoefficient + offsetX)
				+ " fromY = " + fromYValue);

		TranslateAnimation transAnima = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromXValue - mWidthCoefficient
						+ offsetX, Animation.RELATIVE_TO_PARENT, toXValue
						- mWidthCoefficient + offsetX,
				Animation.RELATIVE_TO_SELF, fromYValue,
				Animation.RELATIVE_TO_SELF, fromYValue);

		transAnima.setDuration(duration);
		// Keeps the indicator at the end position after the animation, since the view's own layout
		// position never changes.
		transAnima.setFillAfter(true);
		view.startAnimation(transAnima);
	}
	
	protected int getSubTabIndicatorLayout(){
		return R.layout.sub_tab_indicator;
	}
}
