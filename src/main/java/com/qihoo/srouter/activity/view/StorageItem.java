/*
 * One storage location choice: type is matched against the adapter's selected type, path is shown
 * as the row label, and name is saved on selection.
 */
package com.qihoo.srouter.activity.view;

class StorageItem {
    final SlideMenuController owner;
    public String name;
    public String path;
    public int type;

    public StorageItem(SlideMenuController owner, int type, String name, String path) {
        this.owner = owner;
        this.type = type;
        this.name = name;
        this.path = path;
    }
}
