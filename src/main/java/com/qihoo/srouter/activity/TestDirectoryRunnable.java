/*
 * Runnable that passes a fixed multi-level path string to TestActivity's dialog through setPath.
 */
package com.qihoo.srouter.activity;

class TestDirectoryRunnable implements Runnable
{
    final TestActivity activity;
    
    TestDirectoryRunnable(TestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.dialog.setPath("USB/安全路由器/SSO/20131211/sso.20.ase.sdk/这是一个测试目录");
    }
}
