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
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (owner.wrapperListener != null) {
            owner.wrapperListener.onTitle(title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Only logs the alert. The default alert handling still runs.
        Logger.debug("WepViewWrapper", "onJsAlert url = " + url);
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    @TargetApi(8)
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    @Deprecated
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Sent as code 1 with a boxed Integer, the form WebProgressHandler unpacks.
        // progressHandler must exist before any page loads.
        owner.progressHandler.obtainMessage(1, Integer.valueOf(newProgress)).sendToTarget();
    }
}
