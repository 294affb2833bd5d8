/*
 * One shared instance carries a public scroll X value between callers.
 */
package com.qihoo360.accounts.ui.profile;

public class RenderVisitor {

    public int mPagedScrollViewScrollX;
    
    public static RenderVisitor sInstance = new RenderVisitor();
    
    public final void reset() {
        
    }

}
