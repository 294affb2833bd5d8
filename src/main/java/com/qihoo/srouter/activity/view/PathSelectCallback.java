/*
 * Handles a tap on a path navigator item: it collapses the navigator to that item, cancels any
 * running load and loads the tapped path in display form.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class PathSelectCallback implements NavigationItemListener {
    final MyFileListView fileList;
    PathSelectCallback( MyFileListView fileList )
    {
        this.fileList = fileList;
    }

    @Override
    public void onItemClick(View sender, String path) {
        fileList.pathNavigator.collapseTo(sender);

        String selectPath = MyFileListView.toDisplayPath( path );

        fileList.cancelLoad();
        fileList.loadPath(selectPath);
    }
}
