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
    public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
        Logger.debug("WepViewWrapper", "CompensateWebViewClient onPageStarted url = " + paramString);
        super.onPageStarted(paramWebView, paramString, paramBitmap);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
        // Every navigation is sent back through the wrapper's loadUrl. Returning true stops the
        // WebView from loading the URL itself.
        this.owner.loadUrl(paramString);
        return true;
    }

    @Override
    public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
        Logger.debug("WepViewWrapper", "CompensateWebViewClient onReceivedError");
        super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
    }

    @Override
    public void onPageFinished(WebView paramWebView, String paramString) {
        Logger.debug("WepViewWrapper", "CompensateWebViewClient onPageFinished");
        super.onPageFinished(paramWebView, paramString);
        // The script is skipped once the wrapper's WebView is gone. The page must expose
        // window.webview.processContent, or the call fails inside the page.
        if (this.owner.webView != null) {
            // Hand the loaded page's HTML to the page's script bridge
            this.owner.webView
                .loadUrl("javascript:window.webview.processContent(document.getElementsByTagName('html')[0].innerHTML);");
        }
    }
}
