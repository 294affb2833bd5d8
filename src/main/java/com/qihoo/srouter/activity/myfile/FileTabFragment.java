/*
 * Base for pager tab fragments, with empty visibility hooks that subclasses may override.
 */
package com.qihoo.srouter.activity.myfile;

import com.qihoo.srouter.activity.BaseFragment;

public abstract class FileTabFragment extends BaseFragment {

    public void setUserVisible(boolean value) {
    }

    public void onTabVisible(int value) {
    }

}
