/*
 * Shows one web page, whose URL comes from the "EXTRA_URL" intent extra, under a header titled
 * with the diagnosis string. Releasing back steps through the web history, and finishes the
 * activity once goBack reports nothing to go back to.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.activity.view.WepViewWrapper;

public class SimpleWebviewActivity extends Activity{
    private WepViewWrapper webView;
    HeaderView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        initViews();
        Intent intent = getIntent();
        String url = intent.getStringExtra("EXTRA_URL");
        webView.loadUrl(url);
    }
    
    private void initViews() {
        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.diagnosis_title);
        webView = (WepViewWrapper) findViewById(R.id.webViewWrapper);
        webView.setWebViewWrapperListener(new WebviewLoadListener(this));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // onKeyDown consumes every key press, so back is handled only here on release. If goBack
        // returns true the activity stays open; otherwise finish runs and the event still passes
        // to super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(webView != null && webView.goBack()){
               return true;
            } else {
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
