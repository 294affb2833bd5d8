/*
 * Manages the guest device map and its popup menu around an anchor view, loading connected guest
 * devices through a background task and polling once a second while the guest mode runs. show
 * makes the map visible and starts a polling load, and each finished load posts the next tick
 * through startPolling. DevicePollTask ends the chain when the activity is finishing or the host
 * mode stops, and hideAll cancels pending ticks and dismisses the map. Scheduling uses one Handler
 * created on the constructing thread, so ticks run on that thread's looper.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.BlackListActivity;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.task.GuestListTask;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.view.GuestDevicePopupMenu;

public class HorizontalDeviceListWrapper implements View.OnClickListener, AdapterView.OnItemClickListener,
		SlidingDrawer.OnDrawerCloseListener, SlidingDrawer.OnDrawerOpenListener {

	Activity activity;
	AnnularDeviceMapView devicePanel;
	private View anchorView;
	GuestDevicePopupMenu popupPanel;
	/**
	 * Holds the task of the latest load; the load callback sets it back to null when it finishes
	 * while the map is visible.
	 */
	GuestListTask devicesLoader;
    private Handler handler = new Handler();
    private Runnable pollTask;
    GuestModeView host;

    /**
     * The poll task is created before the panels are built, and both panels share the same anchor
     * view.
     */
    public HorizontalDeviceListWrapper(GuestModeView wrapper, Activity activity, View anchor) {
        this.pollTask = new DevicePollTask(this);
		this.activity = activity;
		this.anchorView = anchor;
        this.host = wrapper;
		initPanels();
	}

	/**
	 * Posts a single tick after 1000 ms; ticks do not repeat on their own, and calling this again
	 * before a tick runs queues a second one.
	 */
	final void startPolling() {
		handler.postDelayed(pollTask, 1000L);
	}

    /**
     * Removes every pending tick of this task; a load already running can still post a new tick
     * when it finishes if the map is visible.
     */
    final void stopPolling() {
        handler.removeCallbacks(pollTask);
    }

	private void initPanels() {
		devicePanel = new AnnularDeviceMapView(this.activity, anchorView);
		devicePanel.setListener(new DeviceItemListener(this));
		popupPanel = new GuestDevicePopupMenu(this.activity, anchorView);
        popupPanel.setListener(new DevicePanelListener(this));
	}

	public void refresh() {
        devicePanel.stopRing();
    }

	/**
	 * Loads with polling and first-load both on, so the first batch is marked as first and polling
	 * starts after it.
	 */
	public void show() {
        devicePanel.setVisibility(View.VISIBLE);
		loadDevices(true, true);
	}

    public void onHidden() {
    }

	public void hideAll() {
        stopPolling();
        devicePanel.dismissWithDelay();
	}

	/**
	 * A single load that neither polls nor marks its batch as first.
	 */
	public void loadDevicesOnce() {
		loadDevices(false, false);
	}

	/**
	 * In experience mode it only toasts and returns, and no callback is created to post another
	 * tick; otherwise each call starts a new task and overwrites devicesLoader.
	 */
	public void loadDevices(boolean isPolling, boolean isFirst) {
        Logger.debug("HorizontalDeviceListViewWrapper", "loadConntentedDevicesList isPolling = " + isPolling + " isFirst = " + isFirst);
		if (RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")) {
			ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
			return;
		}
        devicesLoader = new GuestListTask(activity);
        devicesLoader.execute(new DeviceLoadCallback(this, isFirst, isPolling), new String[0]);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_open_all_devices_btn:
			Intent intent = new Intent(activity, BlackListActivity.class);
			activity.startActivity(intent);
			break;
		}
	}

	@Override
	public void onDrawerOpened() {
	}

	@Override
	public void onDrawerClosed() {
	}

	/**
	 * Toggles the expand section inside the clicked row; GONE becomes VISIBLE and anything else,
	 * INVISIBLE included, becomes GONE, while rows without that section are left alone.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        View expandView = view.findViewById(R.id.id_device_expand_layout);
        if (expandView != null) {
		    if (expandView.getVisibility() == View.GONE) {
			    expandView.setVisibility(View.VISIBLE);
            } else {
                expandView.setVisibility(View.GONE);
            }
        }
	}

	/**
	 * Returns true when it hid an open popup menu, false when nothing was open.
	 */
	public boolean closeMenu() {
        if (popupPanel.isMenuShown()) {
            popupPanel.hideMenu();
            return true;
        }
		return false;
	}

}
