/*
 * Frame layout that inflates a web view with a progress bar, enables JavaScript, and routes page
 * and progress events through its own client classes. loadUrl skips empty addresses,
 * updateProgress shows the bar below 100 and hides it at 100, and goBack moves back in history and
 * then notifies the page.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.Logger;

/**
 * WebView with a loading progress bar.
 */
public class WepViewWrapper extends FrameLayout {
	WebView webView;
	TitleListener wrapperListener;
	
	public WepViewWrapper(Context context) {
		super(context);
		initLayout();
	}

	public WepViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	public WepViewWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}

	private void initLayout() {
		// Inflates directly into this layout, so initViews can find webview and progressBar as
		// children.
		LayoutInflater.from(mContext).inflate(R.layout.webview_wrapper, this,
				true);
		initViews();
	}
	
	private ProgressBar progressBar;

	private void initViews() {
		webView = (WebView) findViewById(R.id.webview);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClientImpl(this));
		webView.setWebChromeClient(new WebChromeClientImpl(this));
	}
	
	public void loadUrl(String strUrl) {
		Logger.debug("WepViewWrapper", "loadUrl strUrl = " + strUrl);
		if (webView != null&&!TextUtils.isEmpty(strUrl)) {
			webView.loadUrl(strUrl);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this handler exists before initLayout
	 * is called.
	 */
	Handler progressHandler = new WebProgressHandler(this);
	
	void updateProgress(int progress) {
		if (progressBar != null) {
			// Example: 45 leaves the bar visible at 45; 100 or more hides it.
			if (progress >= 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
			}
			progressBar.setProgress(progress);
		}
	}
	
	public boolean goBack() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			// After going back, this script calls the page's onBackPressed function if the page
			// defines one.
			String js = "javascript:if(onBackPressed && onBackPressed instanceof Function) onBackPressed();";
			webView.loadUrl(js);
			// true tells the caller the back press was used; false means there was no history to
			// return to.
			return true;
		}
		return false;
	}
	
	public void setWebViewWrapperListener(TitleListener listener) {
		wrapperListener = listener;
	}
	
}
