/*
 * WebView built on the application context instead of the caller's context, with every constructor
 * installing a LeakSafeWebViewClient bound to this view. Only the one-argument constructor also
 * enables JavaScript and uses inside-overlay scrollbars.
 */
package com.qihoo.srouter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NonLeakingWebView extends WebView {

    public NonLeakingWebView(final Context context) {
        super(context.getApplicationContext());
        setWebViewClient(new LeakSafeWebViewClient(this));
        getSettings().setJavaScriptEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    public NonLeakingWebView(final Context context, final AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        setWebViewClient(new LeakSafeWebViewClient(this));
    }

    public NonLeakingWebView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
        setWebViewClient(new LeakSafeWebViewClient(this));
    }

}
