/*
 * Shows the account screen. The router's connection type, Wi-Fi name and Wi-Fi password come from
 * the current RouterInfo, and the user's nickname and avatar are shown beside them. Tapping the
 * avatar row opens LocalPictureGetterView, and a picked file comes back through onPicturePicked
 * and goes to AvatarUploader. The server's reply returns on UploadResultHandler, which dismisses
 * the progress dialog and calls back into updateAvatarFromLocalFile and saveAvatarUrl. Avatars at
 * a URL are fetched by a BitmapLoaderThread created on first use; AvatarLoadCallback receives each
 * result and posts a ShowBitmapTask on the same handler. onCreate must bind the views before
 * loadUserId, because refreshNickname writes into nicknameView.
 */
package com.qihoo.srouter.activity.AccountManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.AccountManager.localPicGetter.LocalPicGetter;
import com.qihoo.srouter.activity.AccountManager.localPicGetter.LocalPictureGetterView;
import com.qihoo.srouter.activity.AccountManager.localPicGetter.PathCallback;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.constant.CacheConstants;
import com.qihoo.srouter.util.BitmapUtils;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.NetworkUtils;
import com.qihoo.srouter.util.ToastHelper;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;

import java.io.File;

public class AccountManagerActivity extends Activity implements PathCallback {
	
	/**
	 * Current nickname; NicknameClickListener reads it to prefill its dialog and overwrites it
	 * when a change succeeds.
	 */
	String nickname = null;
	
	private LocalPictureGetterView localPictureView;
	private LocalPicGetter localPictureGetter;
	private UploadResultHandler uploadHandler;
	/**
	 * Created by uploadAvatar and dismissed by UploadResultHandler when the upload reply or error
	 * arrives.
	 */
	ProgressDialog progressDialog;

	/**
	 * Destination of the cropped picture; updateAvatarFromLocalFile reads it back after a
	 * successful upload.
	 */
	private File avatarFile;
	private UserInfo userInfo;
	private RouterInfo routerInfo;
	private String userId = null;
	private BitmapLoaderThread bitmapLoader;
	/**
	 * Static, so it holds the path set by the latest onCreate; it is used both for the crop file
	 * and as the loader's cache directory.
	 */
	private static String cacheDir;
	
	// view
	ImageView avatarView;
	private TextView nicknameView;
	private TextView routerPasswordView;
	private TextView netModeView;
	private TextView netAccountView;
	private TextView netPasswordView;
	private TextView wifiNameView;
	private TextView wifiPasswordView;

	// tip
	private static final int[] tipStringIds = {
			R.string.account_change_nickname,
			R.string.account_change_logo };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userInfo = OnlineManager.getUserInfo(this);
		routerInfo = OnlineManager.getCurrentRouterInfo(this);

		// Without a current router there is nothing to show, so the activity closes before any
		// view is set up.
		if (routerInfo == null) {
			finish();
			return;
		}
		

		cacheDir = CacheConstants.getAvatarCachePath(this);
		// The file name is appended straight to the cache path; no separator is added here.
		avatarFile = new File(cacheDir + "360head_protarit.jpg");
		
		setContentView(R.layout.account_manager);
		new HeaderView(this).setTitle("账号管理");
		
		localPictureGetter = new LocalPicGetter(this, this);
		// The picker writes its cropped image to avatarFile, the same file shown once the upload
		// succeeds.
		localPictureGetter.setOutputPath(avatarFile.getAbsolutePath());
		// crop size is 150,150
		localPictureGetter.setCropSize(150, 150);
		
		uploadHandler = new UploadResultHandler(this);
		
		// Views must be bound first, because loadUserId ends in refreshNickname, which writes to
		// nicknameView.
		bindRouterViews();
		loadUserId();
	}
	
	private void bindRouterViews() {
		bindProfileViews();
		localPictureView = (LocalPictureGetterView) findViewById(R.id.avatar_setting);
		routerPasswordView = (TextView) findViewById(R.id.router_mgr_password);
		netModeView = (TextView) findViewById(R.id.net_mode);
		netAccountView = (TextView) findViewById(R.id.net_account);
		netPasswordView = (TextView) findViewById(R.id.net_password);
		wifiNameView = (TextView) findViewById(R.id.wifi_name);
		wifiPasswordView = (TextView) findViewById(R.id.wifi_password);

		netModeView.setText(getString(R.string.account_router_info_net_mode, routerInfo.getConnectType()));
		wifiNameView.setText(getString(R.string.account_router_info_wifi_name, routerInfo.getSsid()));
		wifiPasswordView.setText(getString(R.string.account_router_info_wifi_pwd, routerInfo.getWifiPwd()));
	}
	
	private void loadUserId() {
		userId = userInfo.getUserId();
		refreshNickname();
	}
	
	private void bindProfileViews() {
		
		avatarView = (ImageView) findViewById(R.id.avatar);
		nicknameView = (TextView) findViewById(R.id.nickname);

		findViewById(R.id.nickName_layout).setOnClickListener(new NicknameClickListener(this));
		findViewById(R.id.avatar_layout).setOnClickListener(new AvatarClickListener(this));
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume; refreshAvatar starts a URL load only when a user id is present.
		refreshAvatar();
		refreshNickname();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// quit ends only the loader's own looper; download threads it already started are separate
		// Thread objects.
		if (bitmapLoader != null) {
			bitmapLoader.quit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the picture getter before the default handling.
		localPictureGetter.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While the picker is open, Back closes it instead of leaving the screen, and
			// returning true consumes the key.
			if (localPictureView.getVisibility() == View.VISIBLE) {
				localPictureView.hidePicker();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPicturePicked(String localPath) {
		// A null or empty path means nothing was picked, so no upload starts.
		if(!TextUtils.isEmpty(localPath)){
			uploadAvatar(localPath);
		}
	}

	final void openLocalPicker() {
		localPictureView.showPicker(localPictureGetter);
	}

	
	private void uploadAvatar(String localPath){
		// With no network the upload-fail tip is shown at once, and no dialog or request is made.
		if (!NetworkUtils.isAnyNetworkConnected(getApplicationContext())) {
			ToastHelper.showBottomToast(getApplicationContext(), AvatarUploadResult.upload_fail
					.withDetail("").getTextResId());
			return;
		}
		// The dialog stays until UploadResultHandler receives a message whose arg1 is 1.
		progressDialog = ProgressDialog.show(this, "提示", "正在为您修改头像请稍候");
		submitAvatar(getApplicationContext(), uploadHandler,localPath);
	}
	
	/**
	 * 提交头像给服务器
	 * 
	 * @param context
	 * @param handler
	 * @param path
	 *            头像文件的绝对路径
	 */
	public static void submitAvatar(Context context, Handler handler,
			String path) {
		// Builds a signed request and posts the file as the head_shot part; the reply reaches
		// handler as a message with arg1 set to 1.
		AvatarUploader avatarUploader = new AvatarUploader(context);
		String headType = "q";
		avatarUploader.modifyUserHeadShot(path, headType, handler);
	}

	private void loadAvatar(String url) {
		Logger.debug("AccountManagerActivity", "updateAvatar url = " + url);
		// The loader is created, configured and started once, on the first avatar load, and reused
		// afterwards.
		if(bitmapLoader == null){
			bitmapLoader = new BitmapLoaderThread(this);
			bitmapLoader.setCallback(new AvatarLoadCallback(this));
			bitmapLoader.setCacheDir(cacheDir);
			bitmapLoader.start();
		}
		// load always returns null, so showBitmap here posts nothing; the image arrives later
		// through AvatarLoadCallback.
		BitmapRequest request = bitmapLoader.load(new UrlBitmapRequest(new UrlHolder(url)));
		showBitmap(request);
	}
	
	/**
	 * 根据Url 更新头像
	 * @param url
	 */
	final void saveAvatarUrl(String url){
		// Called on upload success with the server's message as the new URL: it stores the URL,
		// broadcasts the change and fetches the image through the loader.
		userInfo.setAvatarUrl(url);
		sendBroadcast(new Intent("com.qihoo.srouter.broadcast.avatar_changed"));
		loadAvatar(url);
	}
	
	/**
	 * 更新头像 使用本地文件
	 */
	final void updateAvatarFromLocalFile(){
		// Decodes the cropped file the picker wrote, so the new picture appears before the URL
		// download finishes; a failed decode leaves the current image.
		Bitmap bitmap = BitmapUtils.decodeFileSafe(avatarFile.getAbsolutePath(),
				false, null);
		if(bitmap != null && avatarView != null){
			avatarView.setImageBitmap(bitmap);
			Logger.debug("AccountManagerActivity", "updateAvatarByLocalFile");
		}
	}

	void showBitmap(BitmapRequest request) {
		// Needs a loaded bitmap and the handler; drawing is posted so it runs on the thread that
		// built uploadHandler, which is the main thread because onCreate creates it.
		if (request != null && request.bitmap != null && uploadHandler != null) {
			Logger.debug("AccountManagerActivity", "show1");
			uploadHandler.post(new ShowBitmapTask(this, request));
		}
	}

	private void refreshNickname() {
		nickname = userInfo.getNickname();
		// A null or empty nickname shows the placeholder prompt string instead.
		if (TextUtils.isEmpty(nickname)) {
			nicknameView.setText(R.string.account_give_name);
		} else {			
			nicknameView.setText(nickname);
		}
		// Resource id 0 removes any background from the nickname view.
		nicknameView.setBackgroundResource(0);
	}

	private void refreshAvatar() {
		// Only a non-empty user id triggers a load; the avatar URL is passed on without checks.
		if (userId != null && userId.length() > 0) {
			String avatarUrl = userInfo.getAvatarUrl();
			loadAvatar(avatarUrl);
		}
	}

}
