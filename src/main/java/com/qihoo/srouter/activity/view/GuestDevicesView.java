/*
 * Manages a sliding drawer that lists guest devices. Views come from the given root view or, when
 * none is given, from the activity's layout. Construction wires the drawer listeners, a list with
 * pull-to-refresh off, an invisible footer row and a GuestDevicesAdapter. It then loads the
 * devices at once, unless the experience-mode flag is set, in which case only a toast is shown.
 * Showing the drawer calls the adapter's start; hiding it or calling refreshAdapter calls stop.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.BlackListActivity;
import com.qihoo.srouter.comp.PTR.external.RefreshableListView;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.util.ToastHelper;

public class GuestDevicesView implements android.view.View.OnClickListener,
		SlidingDrawer.OnDrawerOpenListener, SlidingDrawer.OnDrawerCloseListener, AdapterView.OnItemClickListener {
	Activity activity;

	private View rootView;

	com.qihoo.srouter.comp.slidingDrawer.SlidingDrawer slidingDrawer;
	RefreshableListView deviceList;
	com.qihoo.srouter.adapter.GuestDevicesAdapter deviceAdapter;
	com.qihoo.srouter.task.GuestListTask deviceLoader;
	ListView listView;
	TextView loadingText;
	/**
	 * Chooses the title in updateTitle; the empty drawer open and close callbacks leave it
	 * unchanged.
	 */
	boolean drawerOpened;

	private TextView titleText;

	public GuestDevicesView(Activity activity) {
		this(activity, null);
	}

	public GuestDevicesView(Activity activity, View rootView) {
		this.activity = activity;
		this.rootView = rootView;
		initViews();
	}

	private void initViews() {
		slidingDrawer = (com.qihoo.srouter.comp.slidingDrawer.SlidingDrawer) findViewById(R.id.slidingDrawer);
		slidingDrawer.setOnDrawerCloseListener(this);
		slidingDrawer.setOnDrawerOpenListener(this);
		titleText = (TextView) findViewById(R.id.handler_text);

		deviceList = (RefreshableListView) findViewById(R.id.id_device_list);
		// 不允许下拉刷新
		deviceList.setPullToRefreshEnabled(false);
		// 刷新时不禁止滚动
		deviceList.setDisableScrollingWhileRefreshing(false);
		deviceList.setOnRefreshListener(new PullRefreshListener(this));

		listView = (ListView) findViewById(R.id.listView);
		addFooterView();
		deviceAdapter = new com.qihoo.srouter.adapter.GuestDevicesAdapter(listView, activity);
		deviceAdapter.setListener(new ReloadOnCompleteHandler(this));
        listView.setAdapter(deviceAdapter);
        // Lets long presses on list rows open the activity's context menu.
        activity.registerForContextMenu(listView);
        listView.setOnItemClickListener(this);
		loadingText = (TextView) findViewById(R.id.id_device_list_loading);
		loadDevices();
	}


	/**
	 * The footer reuses a device row layout but stays INVISIBLE. It keeps its height as blank
	 * space at the end of the list without showing content, and footer dividers are off so no line
	 * is drawn above it.
	 */
	private void addFooterView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.guest_devices_list_item, null);
		view.setVisibility(View.INVISIBLE);
		listView.addFooterView(view);
		listView.setFooterDividersEnabled(false);
	}

	public boolean isDrawerVisible() {
		return slidingDrawer.getVisibility() == View.VISIBLE;
	}

	/**
	 * Any value other than VISIBLE, INVISIBLE as well as GONE, stops the adapter.
	 */
	public void setDrawerVisibility(int visibility) {
		slidingDrawer.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			deviceAdapter.start();
		} else {
			deviceAdapter.stop();
		}
	}

    public void refreshAdapter() {
        deviceAdapter.stop();
    }
	/**
	 * The one-argument constructor passes a null root, so its views are looked up in the activity.
	 */
	private View findViewById(int id) {
		return rootView != null ? rootView.findViewById(id) : activity.findViewById(id);
	}

	public void loadDevices() {
		// In experience mode no request is sent and the list keeps its current contents.
		if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
			ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
		} else {
			deviceLoader = new com.qihoo.srouter.task.GuestListTask(activity);
			// Each call creates a new GuestListTask and replaces deviceLoader; DeviceListCallback
			// receives this view.
			deviceLoader.execute(new DeviceListCallback(this), new String[0]);
		}

	}

	public boolean isDrawerExpanded() {
		return slidingDrawer.moveToTop();
	}

	public void updateTitle() {
		if (drawerOpened) {
			titleText.setText(R.string.guest_device_list_title_1);
		} else {
			// Uses the adapter's own count, which excludes the footer added to the ListView; with
			// 4 devices the title is formatted with 4.
			int count = deviceAdapter.getCount();
			titleText.setText(activity.getString(R.string.guest_device_list_title_2, count));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// initViews does not register this object as a click listener, so clicks reach it only
			// where a view's click listener is set to it elsewhere.
			case R.id.id_open_all_devices_btn:
				Intent intent = new Intent(activity, BlackListActivity.class);
				activity.startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDrawerClosed() {
	}

	public void refresh() {
		updateTitle();
	}

	@Override
	public void onDrawerOpened() {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rows without an expand section are ignored. Otherwise each click toggles it, and an
		// INVISIBLE section counts as shown and becomes GONE.
		View expandView = view.findViewById(R.id.id_device_expand_layout);
		if (expandView!=null){
			if (expandView.getVisibility() == View.GONE) {
				expandView.setVisibility(View.VISIBLE);
			} else {
				expandView.setVisibility(View.GONE);
			}
		}
	}

}
