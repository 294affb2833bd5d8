/*
 * Per-tab record in FragmentTabAdapter holding the fragment class and argument bundle, plus an
 * indicator view. The bundle is null for tabs added without arguments.
 */
package com.qihoo.srouter.activity.myfile;

import android.os.Bundle;
import android.view.View;

final class TabEntry {
    private final String tag;

    final Class fragmentClass;

    final Bundle arguments;

    public View indicatorView;

    TabEntry(String tag, Class fragmentClass, Bundle args) {
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.arguments = args;
    }
}
