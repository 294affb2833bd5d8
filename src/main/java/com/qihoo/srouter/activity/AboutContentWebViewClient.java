/*
 * Once a page finishes loading in the about-content web view, this client runs a line of
 * JavaScript that sets the page body's text colour to black.
 */
package com.qihoo.srouter.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AboutContentWebViewClient extends WebViewClient {

    final AboutContentDetailActivity activity;

    AboutContentWebViewClient(AboutContentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script runs only after super.onPageFinished, when the document body exists. It is
        // sent to the activity's own webView field, not to the view parameter.
        activity.webView.loadUrl("javascript:document.body.style.color='black';");
    }

}
