package com.qihoo.srouter.activity.view;

import android.annotation.TargetApi;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.qihoo.srouter.util.Logger;

/**
 * Forwards page titles to the wrapper's listener and sends load progress through the wrapper's
 * handler.
 */
class WebChromeClientImpl extends WebChromeClient {
    final WepViewWrapper owner;

    WebChromeClientImpl(WepViewWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onReceivedTitle(WebView paramWebView, String paramString) {
        super.onReceivedTitle(paramWebView, paramString);
        if (owner.wrapperListener != null) {
            owner.wrapperListener.onTitle(paramString);
        }
    }

    @Override
    public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult) {
        // Only logs the alert. The default alert handling still runs.
        Logger.debug("WepViewWrapper", "onJsAlert url = " + paramString1);
        return super.onJsAlert(paramWebView, paramString1, paramString2, paramJsResult);
    }

    @Override
    @TargetApi(8)
    public boolean onConsoleMessage(ConsoleMessage paramConsoleMessage) {
        return super.onConsoleMessage(paramConsoleMessage);
    }

    @Override
    @Deprecated
    public void onConsoleMessage(String paramString1, int paramInt, String paramString2) {
        super.onConsoleMessage(paramString1, paramInt, paramString2);
    }

    @Override
    public void onProgressChanged(WebView paramWebView, int paramInt) {
        super.onProgressChanged(paramWebView, paramInt);
        // Sent as code 1 with a boxed Integer, the form WebProgressHandler unpacks.
        // progressHandler must exist before any page loads.
        owner.progressHandler.obtainMessage(1, Integer.valueOf(paramInt)).sendToTarget();
    }
}
