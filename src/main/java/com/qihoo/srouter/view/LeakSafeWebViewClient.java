/*
 * Keeps every link the page follows inside the same view: the URL is loaded back into the view it
 * came from, which is reached through a weak reference so the client never keeps that view alive.
 */
package com.qihoo.srouter.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * Default client of NonLeakingWebView: links open inside the same view. It holds the view only
 * weakly and no activity at all, so it keeps nothing alive.
 */
class LeakSafeWebViewClient extends WebViewClient {

    private final WeakReference<NonLeakingWebView> webViewRef;

    LeakSafeWebViewClient(NonLeakingWebView webView) {
        webViewRef = new WeakReference<NonLeakingWebView>(webView);
    }

    /**
     * Once the view is gone the link is dropped.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        NonLeakingWebView webView = webViewRef.get();
        if (webView != null) {
            webView.loadUrl(url);
        }
        // Returning true marks the URL as handled, so the WebView never opens it elsewhere, even
        // after the view was collected and nothing loads.
        return true;
    }
}
