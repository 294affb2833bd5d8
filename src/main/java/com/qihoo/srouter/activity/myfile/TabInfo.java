/*
 * Tab description that addTabs turns into a tab using its tag, label resource and fragment class.
 * isInfoTab and getType decide whether the tab gets tabInfo and type arguments.
 */
package com.qihoo.srouter.activity.myfile;

public class TabInfo {
    private String tag;
    private int labelRes;
    private Class fragmentClass;
    /**
     * The defaults are type -1 and infoTab false; the constructor sets neither.
     */
    private int type = -1;
    private boolean infoTab = false;

    public TabInfo(String tag, int labelRes, Class fragmentClass) {
        this.tag = tag;
        this.labelRes = labelRes;
        this.fragmentClass = fragmentClass;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return this.tag;
    }

    public int getLabelRes() {
        return this.labelRes;
    }

    public Class getFragmentClass() {
        return fragmentClass;
    }

    public boolean isInfoTab() {
        return infoTab;
    }
}
