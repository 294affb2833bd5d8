/*
 * Shows the router's devices in a swipeable list, filled by a DeviceListTask whose
 * DeviceListCallback gets the loading dialog and a new-device hint flag. One shared refresh
 * runnable is driven through a Handler. onResume posts it at once when no load is running,
 * scheduleRefresh posts it again after 5 seconds, and stopRefresh removes it and cancels the
 * running task on pause and destroy. A touch that starts outside the list closes any swiped-open
 * rows. When the adapter has no items, an empty layout with its own footer is shown instead. In
 * experience mode, loading and opening the block list only show a toast.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.RouterApplication;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.adapter.DevicesAdapter;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.comp.swipeListView.SwipeListView;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.task.DeviceListTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.ToastHelper;

public class DeviceListActivity extends SlideAnimActivity{
 
	/**
	 * Holds this activity; onCreate sets it, and it is the Context passed to the adapter, tasks,
	 * dialog and preference reads.
	 */
	Activity activity;
	/**
	 * The load in flight, or null; onResume treats null as "nothing loading", and stopRefresh
	 * cancels the task and resets it to null.
	 */
	DeviceListTask loadTask;
	
	DevicesAdapter deviceAdapter;
    SwipeListView swipeListView;

    TextView loadingText;    
    private LinearLayout emptyLayout;
    private View emptyFooterView;

    private View footerView;

    /**
     * Created along with the activity, so it posts to the looper of the thread that constructs it.
     */
    private android.os.Handler handler = new Handler();
    /**
     * One shared instance, so handler.removeCallbacks in stopRefresh can drop every pending post
     * of it.
     */
    private Runnable refreshRunnable = new DeviceListRefreshTask(this);

    private LayoutInflater inflater;    
    /**
     * Static and overwritten on each onCreate; initViews reads it to compute the swipe offsets.
     */
    public static int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        activity = this;
        // Must be set before initViews, because both swipe offsets are derived from it.
        screenWidth = getScreenWidth();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        HeaderView headerView = new HeaderView(this);
        headerView.setTitleRes(R.string.device_list_activity_title);

        initViews();
        // First load runs with the new-device hint off.
        loadDevices(false);
    }

    /**
     * Removes the stored new-device push message from the application using its key, then clears
     * the last push message and the new-device count.
     */
    final void refreshRouterInfo(){
        String key = RouterApplication.getNewDevicePushMsg(this);
        ((RouterApplication)getApplication()).removeMessage(key);

    	RouterApplication.clearLastNewDevicePushMsg(this);
    	RouterApplication.clearNewDeviceCount(this);
    }
    
    private void initViews() {
    	deviceAdapter = new DevicesAdapter(activity);
    	deviceAdapter.setOnDeviceActionListener(new DeviceCountListener(this));    	
    	deviceAdapter.setOnStateChangedListener(new DeviceListListener(this));
    	
        swipeListView = (SwipeListView) findViewById(R.id.id_device_list);
        // 设置左滑是打开内容
        swipeListView.setSwipeMode(3);
        swipeListView.setSwipeActionLeft(0);
        // Left offset is the screen width minus 195 dp; on a 1080 px screen where dpToPx turns 195
        // dp into 585 px, this gives 495 px.
        swipeListView.setOffsetLeft(screenWidth - AppUtils.dpToPx(this, 195.0F));
        // 设置最大展开的距离
        deviceAdapter.setSelectedOffset(screenWidth - AppUtils.dpToPx(this, 130.0F));
        swipeListView.setSwipeListOffset(deviceAdapter);

        // 设置展开和关闭的时间
        swipeListView.setAnimationTime(0);
        swipeListView.setSwipeOpenOnLongPress(false);
        swipeListView.setSwipeListViewListener(new DeviceListSwipeListener(this));
        deviceAdapter.setListView(swipeListView);

        loadingText = (TextView) findViewById(R.id.id_device_list_loading);                
        // Inflated without a parent, so layout params are set here; they must be AbsListView
        // params because the view becomes a list footer.
        footerView = inflater.inflate(R.layout.devices_list_footer, null, false);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The footer is added before setAdapter, the order older ListView versions require for
        // footers.
        swipeListView.addFooterView(footerView);
        
        swipeListView.setAdapter(deviceAdapter);
        // Kept hidden until a load result arrives.
        swipeListView.setVisibility(View.GONE);        

        emptyLayout = (LinearLayout)findViewById(R.id.id_device_list_empty_layout);
        // A second copy of the same footer layout for the empty state; it gets LinearLayout params
        // because its parent is a LinearLayout.
        emptyFooterView = inflater.inflate(R.layout.devices_list_footer, null, false);
        emptyFooterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        emptyLayout.addView(emptyFooterView);
        emptyLayout.setVisibility(View.GONE);
        
        // The two footers share a button id but act differently: in the list footer the button
        // reloads, in the empty footer it scans.
        footerView.findViewById(R.id.id_device_list_footer_btn).setOnClickListener(new ReloadClickListener(this));        
        emptyFooterView.findViewById(R.id.id_device_list_footer_btn).setOnClickListener(new ScanClickListener(this));       
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on both pause and destroy, so no refresh post or task outlives the visible
        // screen.
        stopRefresh();
    }

	private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only restarts when no load is in flight; stopRefresh first removes any pending post, so
        // the runnable is never queued twice.
        if(loadTask==null) {
            stopRefresh(); 
            postRefresh();
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Builds the list's rectangle from its window location and size, then tests the event's
        // raw coordinates against it.
        int[] location = new int[2];
        swipeListView.getLocationInWindow(location);
        Rect r = new Rect(location[0],location[1],location[0]+swipeListView.getWidth(),location[1]+swipeListView.getHeight());

        int x = (int)ev.getRawX();
        int y = (int)ev.getRawY();
        int action = ev.getAction();
        
        // True when the touch falls outside the list's rectangle.
        boolean neelReset = r.contains(x,y)?false:true;
        
        // Acts only on ACTION_DOWN and only when the adapter has items; the event is still
        // dispatched normally afterwards.
        if(neelReset && action == MotionEvent.ACTION_DOWN){
        	if(!deviceAdapter.getItems().isEmpty())            		
        		swipeListView.closeOpenedItems();
        }
            
        return super.dispatchTouchEvent(ev);
    }

    /**
     * With at least one item, hides the empty layout and shows the footer group inside the empty
     * footer; with none, shows the empty layout and hides that group.
     */
    final void updateEmptyState(){
    	if(deviceAdapter.getItems().size()>0){
        	emptyLayout.setVisibility(View.GONE);
        	emptyFooterView.findViewById(R.id.id_device_list_footer_group).setVisibility(View.VISIBLE);
        }else{
        	emptyLayout.setVisibility(View.VISIBLE);
        	emptyFooterView.findViewById(R.id.id_device_list_footer_group).setVisibility(View.GONE);
        }
    }
    
    /**
     * newDeviceHint is only handed on to DeviceListCallback together with the cancelable loading
     * dialog.
     */
    public void loadDevices(final boolean newDeviceHint) {
    	if(RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")){
    		ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
    	}else{
    		ImageLoadingDialog loadingDialog = ImageLoadingDialog.createWithCancelable(activity, true);
            loadingDialog.setCancelListener(new DeviceListCancelListener(this));
            
            loadTask = new DeviceListTask(activity);
            // The callback goes first and the task gets an empty string array as its parameters.
            loadTask.execute(new DeviceListCallback(this, newDeviceHint, loadingDialog), new String[0]);
    	}
    }

    /**
     * Posts the shared runnable 5000 ms later; stopRefresh removes it if it is still pending.
     */
    final void scheduleRefresh() {
        handler.postDelayed(refreshRunnable, 5000);
    }

    private void postRefresh() {
        handler.post(refreshRunnable);
    }

    final void stopRefresh() {
        handler.removeCallbacks(refreshRunnable);
        if (loadTask != null) {
        	loadTask.cancel(false);
            loadTask = null;
        }
    }

    /**
     * Same experience-mode check as loadDevices; outside that mode it starts BlackListActivity.
     */
    final void openBlackList() {
    	if(RouterPrefs.loadFlagBoolean(activity, "is_experience_mode")){
    		ToastHelper.showBottomToast(activity, R.string.experience_mode_tip);
    	}else{
    		Intent intent = new Intent(activity, BlackListActivity.class);             
            activity.startActivity(intent);      	
    	}
    }

	@Override
	public boolean isSlideForwardStyle() {
		return true;
	}
    
}
