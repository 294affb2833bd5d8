/*
 * Holds a tag, a class and a Bundle of arguments, each assigned once in the constructor.
 */
package com.qihoo.srouter.activity;

import android.os.Bundle;

final class TabInfo {
    private final String tag;
    final Class clazz;
    final Bundle args;

    TabInfo(String _tag, Class _class, Bundle _args) {
        tag = _tag;
        clazz = _class;
        args = _args;
    }
}
