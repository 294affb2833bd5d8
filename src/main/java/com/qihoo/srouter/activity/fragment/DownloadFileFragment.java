/*
 * Tab fragment whose whole content is a DownloadFileListView built in onCreateView; the lifecycle
 * and tab callbacks forward to that list, null-checking it because it exists only after the view
 * is created.
 */
package com.qihoo.srouter.activity.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.srouter.activity.myfile.AbsMyFileTabFragment;
import com.qihoo.srouter.activity.view.DownloadFileListView;

public class DownloadFileFragment extends AbsMyFileTabFragment {
	private static final String TAG = "DownloadFileFragment";
	private DownloadFileListView mDownloadFileListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDownloadFileListView = new DownloadFileListView(getActivity(), inflater, container);

        return mDownloadFileListView.getView();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mDownloadFileListView != null) {
			mDownloadFileListView.onDestroy();
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
		if(mDownloadFileListView != null) {
			// Refreshes the list when this tab is hidden; showing the tab does nothing.
			mDownloadFileListView.refresh();
		}
	}
	
	public void onActivityStart() {
	}
	
	public void onActivityStop() {
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Reports the key as handled only while the list has downloads; returns false before the
		// view exists.
		return (mDownloadFileListView != null) ? mDownloadFileListView.hasDownloads() : false;
	}

}
