/*
 * Shows the static help layout under a header whose title comes from string resources.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;

public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        HeaderView headerView = new HeaderView(this);
        headerView.setTitleRes(R.string.help_title);
    }
}
