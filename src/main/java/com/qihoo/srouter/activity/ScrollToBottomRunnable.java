/*
 * Runnable that scrolls UpdateAdminPwd's scrollView so that the bottom of mainLayout is in view.
 */
package com.qihoo.srouter.activity;

class ScrollToBottomRunnable implements Runnable
{
    final UpdateAdminPwd activity;
    
    ScrollToBottomRunnable(UpdateAdminPwd activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        //滚动到正确位置
        int offset = activity.mainLayout.getMeasuredHeight() - activity.scrollView.getHeight();
        // Content shorter than the viewport gives a negative offset, for example 400 - 600 = -200,
        // which is clamped to 0 so the view stays at the top.
        if(offset < 0){
            offset = 0;
        }
        activity.scrollView.scrollTo(0, offset);
    }
}
