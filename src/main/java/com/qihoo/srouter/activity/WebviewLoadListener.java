/*
 * Title listener that copies each title it receives onto SimpleWebviewActivity's title bar.
 */
package com.qihoo.srouter.activity;

import com.qihoo.srouter.activity.view.TitleListener;

class WebviewLoadListener implements TitleListener
{
    final SimpleWebviewActivity activity; 
    
    WebviewLoadListener(SimpleWebviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTitle(String title)
    {
        activity.titleBar.setTitle(title);
    }
}
