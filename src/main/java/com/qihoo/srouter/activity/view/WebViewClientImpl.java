package com.qihoo.srouter.activity.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.srouter.util.Logger;

class WebViewClientImpl extends WebViewClient {
    final WepViewWrapper owner;

    WebViewClientImpl(WepViewWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug("WepViewWrapper", "CompensateWebViewClient onPageStarted url = " + url);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation is sent back through the wrapper's loadUrl. Returning true stops the
        // WebView from loading the URL itself.
        this.owner.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.debug("WepViewWrapper", "CompensateWebViewClient onReceivedError");
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("WepViewWrapper", "CompensateWebViewClient onPageFinished");
        super.onPageFinished(view, url);
        // The script is skipped once the wrapper's WebView is gone. The page must expose
        // window.webview.processContent, or the call fails inside the page.
        if (this.owner.webView != null) {
            // Hand the loaded page's HTML to the page's script bridge
            this.owner.webView
                .loadUrl("javascript:window.webview.processContent(document.getElementsByTagName('html')[0].innerHTML);");
        }
    }
}
