/*
 * Drives the top bar of an activity: it shows the current router's name, starts an asynchronous
 * avatar load for a logged-in user, and routes taps on the name and on the slide-menu button. The
 * constructor reads the current router and finds the bar in the activity's layout, so the
 * activity's content view must already contain it. It then wires listeners and fills in the name
 * and login state. The avatar bitmap goes from the loader callback to mHandler as a message, and
 * refreshTopBarRouterName and refreshAvatar let the activity re-run those steps later.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.AccountManager.UrlBitmapRequest;
import com.qihoo.srouter.activity.AccountManager.UrlHolder;
import com.qihoo.srouter.activity.AccountManager.BitmapLoader;
import com.qihoo.srouter.activity.AccountManager.BitmapLoader.AbsAttachment;
import com.qihoo.srouter.activity.AccountManager.BitmapLoader.BitmapLoadedCallback;
import com.qihoo.srouter.activity.ConnectWifiActivity;
import com.qihoo.srouter.activity.RouterManageActivity;
import com.qihoo.srouter.activity.view.MainPopupMenu.OnPopMenuItemClickListener;
import com.qihoo.srouter.constant.CacheConstants;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.RouterUtils;

import java.util.Map;

public class CenterTopbarView implements OnClickListener, OnPopMenuItemClickListener {

	private static final String TAG = "CenterTopbarView";

	private static final int ASYNC_AVATOR_LOADED = 0;
	/**
	 * Bound to the looper of the thread that constructs this object, so avatar messages posted
	 * from the loader callback are handled there.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Once the activity is finishing, every message is consumed without touching the UI.
			if(mActivity.isFinishing()) {
				return true;
			}
			switch (msg.what) {
				case ASYNC_AVATOR_LOADED:
					Bitmap bitmap = (Bitmap)msg.obj;
					return true;
				default:
					break;
			}
			// Unknown message codes return false so the Handler's own handleMessage still runs.
			return false;
		}
	});
	
	private Activity mActivity;
	private UserInfo mUserInfo;
	private RouterInfo mRouterInfo;
	
	private View mTopbarView;
	/**
	 * Resolves ids only inside the top bar, not the whole activity window.
	 */
	private View findViewById(int id){
		return mTopbarView.findViewById(id);
	}
	private TextView mRouterName;
	private OnClickListener mMenuClickListener;
	
	public CenterTopbarView(Activity activity) {
		mActivity = activity;
		mRouterInfo = OnlineManager.getCurrentRouterInfo(mActivity);
		mTopbarView = activity.findViewById(R.id.id_center_topbar);
		initialize();
	}

	/**
	 * The bitmap may be null when the loaded attachment carried none; it is still posted.
	 */
	private void sendAsyncAvatorLoadedMsg(Bitmap bitmap){
		Message msg = mHandler.obtainMessage();
		msg.what = ASYNC_AVATOR_LOADED;
		msg.obj = bitmap;
		msg.sendToTarget();
	}
	
	private void initialize(){
		/*find views*/
		mRouterName = (TextView) findViewById(R.id.id_bound_router_name);
		mRouterName.setOnClickListener(this);
		findViewById(R.id.id_slide_menu_btn).setOnClickListener(this);

		// Listeners are attached before the name and avatar are filled in.
		refreshTopBarRouterName();
		setLoginInfo();
	}
	
	/**
	 * When logged out, this only clears mUserInfo. When logged in, each call builds a new
	 * BitmapLoader. The loader is started before loadBitmap is called and is quit in onLoaded, in
	 * onFailure, or at once when loadBitmap already returns an attachment holding a bitmap.
	 */
	private void setLoginInfo(){
		if(!OnlineManager.isUserLoggedIn(mActivity)){
			mUserInfo = null;
		}else{
			mUserInfo = OnlineManager.getUserInfo(mActivity);
			String avatar = mUserInfo.getAvatarUrl();
			final BitmapLoader bitmapLoader = new BitmapLoader(mActivity);
			bitmapLoader.setBitmapLoadedCallback(new BitmapLoadedCallback() {
				@Override
				public void onLoaded(AbsAttachment attachment) {
					Bitmap bitmap = null;
					if(attachment != null && attachment.bitmap != null){
						bitmap = attachment.bitmap;
					}
					sendAsyncAvatorLoadedMsg(bitmap);
					bitmapLoader.quit();
				}
				@Override
				public void onFailure(AbsAttachment attachment) {
					bitmapLoader.quit();
				}
			});
			bitmapLoader.setLocalCacheDir(CacheConstants.getAvatarCachePath(mActivity));
			bitmapLoader.start();
			UrlBitmapRequest coverAttachment = new UrlBitmapRequest(new UrlHolder(avatar));
			AbsAttachment absAttachment = bitmapLoader.loadBitmap(coverAttachment);
			if(absAttachment != null && absAttachment.bitmap != null){
				bitmapLoader.quit();
			}
		}
	}
	
	/**
	 * Example: experience mode on, no current router, a map {"a": router with SSID X}, last router
	 * id "a", and an experience router that is bound and a logged-in user. The label becomes
	 * router_bind_router_name formatted with X. If "a" were missing from the map, the experience
	 * router's own SSID would show instead.
	 */
	public void refreshTopBarRouterName() {
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(mActivity);
		if (SuperRouterPrefs.optBoolean(mActivity,
				"is_experience_mode") && routerInfo == null) {
			routerInfo = RouterUtils.createExperienceRouter(mActivity);
			Map<String, RouterInfo> map = OnlineManager.getRouterMap(mActivity);
			if(map == null || map.isEmpty()){
				if(routerInfo != null){
					mRouterName.setText(routerInfo.getSsid());
				}
			}else if(routerInfo == null || (routerInfo.isBindWith360Account() && OnlineManager.isUserLoggedIn(mActivity))){
				final String lastManagedRouterId = OnlineManager.getLastRouterId(mActivity);
				if(!TextUtils.isEmpty(lastManagedRouterId)){
					RouterInfo managedRouterInfo = map.get(lastManagedRouterId);
					if(managedRouterInfo != null){
						mRouterName.setText(mActivity.getString(R.string.router_bind_router_name, managedRouterInfo.getSsid()));
					}else{
						if(routerInfo != null){
							mRouterName.setText(routerInfo.getSsid());
						}
					}
				}else{
					if(routerInfo != null){
						mRouterName.setText(routerInfo.getSsid());
					}
				}
			}else{
				if(NetworkUtils.isLoginRouterWifiAvailable(mActivity)){
					mRouterName.setText(routerInfo.getSsid());
				}else{
					mRouterName.setText(routerInfo.getSsid());
				}
			}
		} else {
			// Outside that case, nothing changes when there is no current router, and an offline
			// router (getOnline() == 0) shows the experience_mode_ssid text instead of its SSID.
			if (routerInfo != null) {
				if (routerInfo.getOnline() == 0) {
					mRouterName.setText(R.string.experience_mode_ssid);
				} else {
					mRouterName.setText(routerInfo.getSsid());
				}
			}
		}
	}
	
	/**
	 * Re-reads the current router, then reloads login state, which starts another loader each
	 * time.
	 */
	public void refreshAvatar(){
		mRouterInfo = OnlineManager.getCurrentRouterInfo(mActivity);
		setLoginInfo();
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.id_bound_router_name:
			// In experience mode with no known routers, the Wi-Fi connect screen opens flagged as
			// launched from the main activity. Every other case opens router management.
			if (SuperRouterPrefs.optBoolean(mActivity, "is_experience_mode")) {
				Map<String, RouterInfo> map = OnlineManager.getRouterMap(mActivity);
				if(map == null || map.isEmpty()){
					Bundle bundle = new Bundle();
					bundle.putBoolean("is_from_main_activity", true);
					ActivityUtils.startNewTaskWithExtras(mActivity, ConnectWifiActivity.class, bundle);
				}
				else {
					ActivityUtils.startNewTask(mActivity, RouterManageActivity.class);
				}
			} else {
				ActivityUtils.startNewTask(mActivity,
						RouterManageActivity.class);
			}
			break;
		case R.id.id_slide_menu_btn:
			// The tap is forwarded only if a listener has been registered; otherwise it is
			// ignored.
			if (mMenuClickListener != null) {
				mMenuClickListener.onClick(v);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null turns forwarding off.
	 */
	public void setOnSlideMenuClickListener(OnClickListener listener) {
		mMenuClickListener = listener;
	}

	@Override
	public void onPopMenuItemClick(int menuId) {
	}
}
