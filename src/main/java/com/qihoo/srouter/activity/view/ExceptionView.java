/*
 * Drives one exception banner inside a host layout: each show method picks the title, icon, tips
 * visibility and the action button's text and click handler, then makes the banner visible. Fix
 * buttons start a NetDiagnoseFixTask through the RepairCheck listeners, whose callbacks return to
 * showFixSuccess or showRetryButton. A success clears the router's breakdown flag, then hides the
 * banner after two seconds and asks MyRouterView to refresh router info. The RouterWifiSwitcher in
 * repairRunner is built on a later pass of the UI queue and serves the Wi-Fi reopen button.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.RouterWifiSwitcher;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

/**
 * 异常视图
 */
public class ExceptionView {

	private View rootView;
	Activity activity;
	private View wrapperView;
	private ImageView iconView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView tipsView;
	private TextView actionButton;
	/**
	 * Mirrors wrapperView's visibility, so show and hide act only on a real change.
	 */
	private boolean visible;
	/**
	 * Counts failed fix attempts since the banner was last shown; show resets it only when the
	 * banner was hidden.
	 */
	private int retryCount;

	/**
	 * Assigned by CreateRepairRunnable once the runnable posted in the constructor has run, not
	 * during construction.
	 */
	RouterWifiSwitcher repairRunner;
	/**
	 * Receives refreshRouterInfo after a successful fix and whenever the switcher reports.
	 */
	MyRouterView listener;

	/**
	 * DNS fix with task code "7"; RepairCheck7Callback rebinds this same listener for retries.
	 */
	View.OnClickListener fixClickListener = new RepairCheck7ClickListener(this);
	/**
	 * IP conflict fix with task code "5"; RepairCheck5Callback rebinds this same listener for
	 * retries.
	 */
	View.OnClickListener fixRetryClickListener = new RepairCheck5ClickListener(
			this);
	private View.OnClickListener arrearageClickListener = new ExceptionArrearageClickListener(
			this);
	private View.OnClickListener unknownClickListener = new ExceptionUnknownClickListener(
			this);
	private View.OnClickListener routerOpenClickListener = new RouterReopenClickListener(
			this);

	/**
	 * @param activity 上下文
	 * @param rootView 视图
	 * @param myRouterView 页面逻辑
	 */
	public ExceptionView(Activity activity, View rootView,
			MyRouterView myRouterView) {
		this.activity = activity;
		this.rootView = rootView;
		this.listener = myRouterView;
		// Posting defers creation of the switcher until the root view's message queue runs it.
		this.rootView.post(new CreateRepairRunnable(this));
		bindViews();
	}

	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public void bindViews() {
		wrapperView = findViewById(R.id.exception_layout_wrapper);
		titleView = (TextView) findViewById(R.id.exception_name);
		subtitleView = (TextView) findViewById(R.id.exception_name);
		actionButton = (TextView) findViewById(R.id.exception_btn);
		// The banner starts hidden, matching the default false of visible.
		wrapperView.setVisibility(View.GONE);
		iconView = (ImageView) findViewById(R.id.exception_icon);
		tipsView = (TextView) findViewById(R.id.exception_tips_content);
	}

	private boolean isShowing() {
		return visible;
	}

	public void show() {
		if (!isShowing()) {
			visible = true;
			wrapperView.setVisibility(View.VISIBLE);
			// Resetting here, not in hide, means a banner that is already showing keeps counting
			// failures across show calls.
			this.retryCount = 0;
		}
	}

	private boolean isRetryLimitReached() {
		// Example: show sets 0, a first failed fix raises it to 1 and still offers a retry, a
		// second raises it to 2 and ends in showOverRetry.
		return retryCount > 1;
	}

	public void hide() {
		if (isShowing()) {
			visible = false;
			wrapperView.setVisibility(View.GONE);
		}
	}

	void showRetryButton(View.OnClickListener clickListener) {
		this.retryCount++;
		if(this.isRetryLimitReached()){
			this.showOverRetry();
		}else{
			actionButton.setVisibility(View.VISIBLE);
			titleView.setText(R.string.exception_fix_faild);
			actionButton.setText(R.string.exception_fix_retry);
			actionButton.setOnClickListener(clickListener);
			ToastHelper.showBottomToast(activity,
					R.string.exception_fix_retry_tips);
		}
	}

	final void showFixing() {
		actionButton.setVisibility(View.GONE);
		// The button is hidden so no second fix is started from it while the task runs.
		subtitleView.setText(R.string.fixing);
	}

	final void showFixSuccess() {
		// The current router's breakdown status is set to 0 when a router is known; a null router is
		// skipped.
		RouterInfo r = OnlineManager.getCurrentRouterInfo(activity);
		if (r != null) {
			r.setStatBreakdown(0);
		}
		actionButton.setVisibility(View.GONE);
		subtitleView.setText(R.string.fix_success);
		// The success text stays up for 2000 ms before HideAndNotifyRunnable hides the banner and
		// refreshes router info.
		wrapperView.postDelayed(new HideAndNotifyRunnable(this), 2000L);
	}

	public void showOverRetry() {
		actionButton.setVisibility(View.GONE);
		titleView.setText(R.string.exception_fix_faild_over_retry);
		tipsView.setVisibility(View.GONE);
		// When reached from showRetryButton the banner is already visible, so show leaves
		// retryCount as it is.
		show();
	}

	public void showCableDisconnect() {
		actionButton.setVisibility(View.GONE);
		tipsView.setVisibility(View.GONE);
		subtitleView.setText(R.string.cable_disconnect);
		iconView.setImageResource(R.drawable.exception_icon_net);
		show();
	}

	public void showNetworkCardError() {
		actionButton.setVisibility(View.GONE);
		tipsView.setVisibility(View.GONE);
		titleView.setText(R.string.network_card_err_tips);
		iconView.setImageResource(R.drawable.exception_icon_net);
		show();
	}

	public void showDnsError() {
		// Errors with a repair or detail action make the button visible and bind the matching
		// listener; the cable and network card states hide it.
		actionButton.setVisibility(View.VISIBLE);
		tipsView.setVisibility(View.GONE);
		titleView.setText(R.string.DNS_error);
		actionButton.setText(R.string.fix);
		actionButton.setOnClickListener(fixClickListener);
		iconView.setImageResource(R.drawable.exception_icon_normal);
		show();
	}

	public void showIpConflict() {
		actionButton.setVisibility(View.VISIBLE);
		tipsView.setVisibility(View.GONE);
		titleView.setText(R.string.IP_conflict);
		actionButton.setText(R.string.fix);
		actionButton.setOnClickListener(fixRetryClickListener);
		iconView.setImageResource(R.drawable.exception_icon_normal);
		show();
	}

	public void showArrearage() {
		actionButton.setVisibility(View.VISIBLE);
		tipsView.setVisibility(View.GONE);
		titleView.setText(R.string.arrearage);
		actionButton.setText(R.string.diagnosing_click_view_detail);
		actionButton.setOnClickListener(arrearageClickListener);
		iconView.setImageResource(R.drawable.exception_icon_arrearage);
		show();
	}

	public void showUnknownError() {
		actionButton.setVisibility(View.VISIBLE);
		tipsView.setVisibility(View.GONE);
		titleView.setText(R.string.unknown_error);
		actionButton.setText(R.string.diagnosing_click_view_detail);
		actionButton.setOnClickListener(unknownClickListener);
		iconView.setImageResource(R.drawable.exception_icon_unknow);
		show();
	}

	public void showWifiClosed() {
		actionButton.setVisibility(View.VISIBLE);
		tipsView.setVisibility(View.GONE);
		titleView.setText(R.string.my_router_wifi_close_tips);
		actionButton.setText(R.string.my_router_open);
		actionButton.setOnClickListener(routerOpenClickListener);
		iconView.setImageResource(R.drawable.exception_icon_net);
		show();
	}

	public void showChannelRepairOverRetry() {
		actionButton.setVisibility(View.GONE);
		tipsView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.channel_repair_over_retry_title);
		tipsView.setText(R.string.channel_repair_over_retry_tips);
		// Besides hiding the button, its listener is cleared so no handler from an earlier state
		// stays bound.
		actionButton.setOnClickListener(null);
		iconView.setImageResource(R.drawable.channel_repair_over_retry);
		show();
	}
}
