/*
 * Shows one page in a WebView, using the title and URI extras that AboutActivity.openWebPage sets.
 * The WebView is built in code and added to the layout's scroll container. When the URI extra is
 * absent, nothing is loaded and no client is set. On destroy the cookies are synced, then the
 * WebView is destroyed and its reference cleared.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.view.NonLeakingWebView;

public class AboutContentDetailActivity extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_about_content_detail);
        new HeaderView(this).setTitle(getIntent().getStringExtra("extra_title_key"));

        webView = new NonLeakingWebView(this);
        // onDestroy syncs the cookies through the sync manager, which must exist first.
        CookieSyncManager.createInstance(this);
        ((ViewGroup)findViewById(R.id.scroll)).addView(webView);

        String uri = getIntent().getStringExtra("extra_uri_for_webview");
        if (uri != null) {
            webView.setWebViewClient(new AboutContentWebViewClient(this));
            webView.loadUrl(uri);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CookieSyncManager.getInstance().sync();
        webView.destroy();
        webView = null;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
