/*
 * Keeps a package-visible flag that is true between onResume and onPause.
 */
package com.qihoo.srouter.activity;

/**
 * 公共Activity基类，记录当前是否处于resumed状态
 */

public class BaseActivity extends SlideAnimActivity {

    boolean active;

    @Override
    protected void onResume() {
        active = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }


}
