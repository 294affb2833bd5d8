/*
 * Binds a Wi-Fi SSID and password form for one band of the current router inside the given root
 * view, fills it from RouterInfo, and validates and reports edits. The constructor loads the
 * router info. buidView then finds the widgets, picks the 2.4G or 5G values from the type and
 * fills the fields. Text watchers are attached only afterwards, so loading the form never reports
 * a change. A blank-password switcher drives updateBlankPwdStatus: image level 1 means no password
 * and level 0 means a password, and the call either hides and clears the fields or restores a
 * password stashed encrypted in preferences. The owner uses isSsidAndPwdOk before saving,
 * checkDataChange to compare with the loaded values, and getSsid and getPwd for the result.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.route.crypto.StringCipher;
import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.prefs.SuperRouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastUtil;
import com.qihoo.srouter.util.AppUtils;

public class WifiSettingView implements View.OnClickListener, View.OnFocusChangeListener {

	private static final String WIFI_SETTING_PWD_SUFFIX = "_save_pwd";

	private Activity mActivity;
	private View mRootView;
	private WifiSwitcherView mWifiSwitcherView;

	private EditText mSsid;
	private EditText mPwd;
	private EditText mPwdConfirm;
	private TextView mPwdStrongLevel;
	private TextView mPwdModifyDesc;
	private LinearLayout mPwdConfirmLayout;
	private View mPwdLayout;
	private ImageView mBlankPwdSwitcher;
	private TextView mWiFiSwitchTitle;

	/**
	 * Switcher level at load time: 1 when the band had no password, 0 otherwise. checkDataChange
	 * compares the current level with this value.
	 */
	private int mOrigBlankPwd;
	/**
	 * These hold the loaded values used to detect edits. mOrigPwd stays empty for a band without a
	 * password, so switching to no-password mode then stashes nothing.
	 */
	private String mOrigSsid = "";
	private String mOrigPwd = "";
	private String mSavePwdKey;
	private OnSsidOrPwdChangedListener mListener;
	private Resources mResources;
	private RouterInfo mRouterInfo;

	/**
	 * mRouterInfo must be read before buidView, because buidView takes the SSIDs, passwords and
	 * MAC from it.
	 */
	public WifiSettingView(Activity activity, View root, int type, OnSsidOrPwdChangedListener listener) {
		mRouterInfo = OnlineManager.getCurrentRouterInfo(activity);
		mActivity = activity;
		mRootView = root;
		mWifiSwitcherView = new WifiSwitcherView(activity, root);
		mListener = listener;
		mResources = activity.getResources();
		buidView(type);
	}

	private View findViewById(int id) {
		return mRootView.findViewById(id);
	}

	private void buidView(int type) {
		mPwdStrongLevel = (TextView) findViewById(R.id.pwd_strong_desc);
		mPwdModifyDesc = (TextView) findViewById(R.id.pwd_modify_desc);
		mWiFiSwitchTitle = (TextView) findViewById(R.id.wifi_setting_wifi_switch_title);
		mSsid = (EditText) findViewById(R.id.et_wifi_ssid);
		mPwd = (EditText) findViewById(R.id.et_wifi_pwd);
		mPwdConfirm = (EditText) findViewById(R.id.et_wifi_pwd_confirm);
		mPwdConfirm.setOnFocusChangeListener(this);

		mPwdLayout = findViewById(R.id.pwd_layout);
		mBlankPwdSwitcher = (ImageView) findViewById(R.id.wifi_blank_pwd_switcher);
		mBlankPwdSwitcher.setOnClickListener(this);
		mPwdConfirmLayout = (LinearLayout) findViewById(R.id.pwd_confirm_layout);

		String ssid = mRouterInfo.getSsid();
		String pwd = mRouterInfo.getWifiPwd();
		mSavePwdKey = mRouterInfo.getMac() + (type == 1 ? "" : "_5g") + WIFI_SETTING_PWD_SUFFIX;
		// type 1 is the 2.4G band, anything else the 5G band
		if (type == 1) {
			mWiFiSwitchTitle.setText(R.string.app_center_wifi_switcher_24G);
		} else {
			mWiFiSwitchTitle.setText(R.string.app_center_wifi_switcher_5G);
			ssid = mRouterInfo.getSsid5g();
			pwd = mRouterInfo.getWifiPwd5g();
		}

		if (!TextUtils.isEmpty(ssid)) {
			mOrigSsid = ssid;
			mSsid.setText(ssid);
			// Puts the cursor after the last SSID character, so typing appends.
			Editable etext = mSsid.getText();
			int position = etext.length();
			Selection.setSelection(etext, position);
		}

		// An empty password means the band is open: the switcher starts at level 1 and the
		// password fields are hidden and cleared.
		if (TextUtils.isEmpty(pwd)) {
			updateBlankPwdStatus(1, false);
			mOrigBlankPwd = 1;
		} else {
			// mOrigPwd is set before updateBlankPwdStatus(0), which fills a password saved for this
			// router only into empty fields, so the loaded password stays.
			mOrigPwd = pwd;
			mPwd.setText(pwd);
			mPwdConfirm.setText(pwd);
			updateBlankPwdStatus(0, false);
			mOrigBlankPwd = 0;
		}

		// From here on, every keystroke in any of the three fields reports true to the listener,
		// even when the text ends up equal to the original.
		mSsid.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mListener != null) {
					mListener.OnSsidOrPwdChanged(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		mPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refreshes the strength hint on each password edit. It also fires when
				// updateBlankPwdStatus clears or fills the field.
				updatePwdLevelView(mPwd.getText().toString());
				if (mListener != null) {
					mListener.OnSsidOrPwdChanged(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		mPwdConfirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mListener != null) {
					mListener.OnSsidOrPwdChanged(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// When the activity was started with "weak_pwd_wifi" equal to this band's type, the
		// password field gets focus and the keyboard.
		Intent intent = mActivity.getIntent();
		if (intent != null && intent.hasExtra("weak_pwd_wifi")) {
			int weakPwdWifi = intent.getIntExtra("weak_pwd_wifi", 1);
			if (weakPwdWifi == type) {
				focusOn(mPwd);
			}
		}
	}

	/**
	 * Moves focus to v and the cursor to its end at once. The keyboard is shown 500 ms later,
	 * through a Handler on the calling thread's looper.
	 */
	private void focusOn(final EditText v) {
		v.requestFocus();
		Editable etext = v.getText();
		int position = etext.length();
		Selection.setSelection(etext, position);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AppUtils.showKeyboard(mActivity, v);
			}
		}, 500l);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_blank_pwd_switcher:
			// Toggles the switcher level, so 0 becomes 1 (no password) and 1 becomes 0, then
			// reports a change to the listener.
			updateBlankPwdStatus(1 - mBlankPwdSwitcher.getDrawable().getLevel(), true);
			if (mListener != null) {
				mListener.OnSsidOrPwdChanged(true);
			}
			break;
		}
	}

	/**
	 * Empty text, or a length outside 8 to 16, shows the generic requirement hint. Otherwise
	 * AppUtils.getPasswordStrength picks one of four labels and colours; for example, a
	 * 10-character password rated 2 shows the level-2 text in the level-2 colour.
	 */
	private void updatePwdLevelView(String pwd) {
		if (TextUtils.isEmpty(pwd) || (pwd.length() < 8 || pwd.length() > 16)) {
			mPwdStrongLevel.setText(R.string.wifi_setting_pwd_strong_desc);
			mPwdStrongLevel.setTextColor(mResources.getColor(R.color.wifi_setting_pwd_tips_color));
		} else {
			String levelDesc = null;
			int levelColor = -1;
			switch (AppUtils.getPasswordStrength(pwd)) {
			case 0:
				levelDesc = mResources.getString(R.string.wifi_setting_pwd_strong_level0);
				levelColor = mResources.getColor(R.color.wifi_setting_pwd_strong_level0);
				break;
			case 1:
				levelDesc = mResources.getString(R.string.wifi_setting_pwd_strong_level1);
				levelColor = mResources.getColor(R.color.wifi_setting_pwd_strong_level1);
				break;
			case 2:
				levelDesc = mResources.getString(R.string.wifi_setting_pwd_strong_level2);
				levelColor = mResources.getColor(R.color.wifi_setting_pwd_strong_level2);
				break;
			case 3:
				levelDesc = mResources.getString(R.string.wifi_setting_pwd_strong_level3);
				levelColor = mResources.getColor(R.color.wifi_setting_pwd_strong_level3);
				break;
			default:
				break;
			}
			// A strength outside 0 to 3 leaves both values unset, so the hint shown before stays
			// as it was.
			if (!TextUtils.isEmpty(levelDesc) && levelColor != -1) {
				mPwdStrongLevel.setText(mResources.getString(R.string.wifi_setting_pwd_strong_level_title, levelDesc));
				mPwdStrongLevel.setTextColor(levelColor);
			}
		}
	}

	/**
	 * Checks run in order, and the first failure shows a bottom toast and returns false. The SSID
	 * must be 1 to 32 letters, digits, '-', '_' or '.', so "my wifi" fails on the space. Password
	 * checks apply only when the switcher is at level 0.
	 */
	public boolean isSsidAndPwdOk() {
		String ssid = mSsid.getText().toString();
		String pwd = mPwd.getText().toString();

		if (TextUtils.isEmpty(ssid)) {
			ToastUtil.show2Bottom(mActivity, mActivity.getString(R.string.wifi_setting_ssid_blank));
			return false;
		}
		// The regex below also caps the length at 32. This check runs first, so a long SSID gets
		// its own message.
		if (ssid.length() > 32) {
			ToastUtil.show2Bottom(mActivity, mActivity.getString(R.string.wifi_setting_ssid_length));
			return false;
		}
		if (!ssid.matches("^[A-Za-z0-9\\-\\_\\.]{1,32}$")) {
			ToastUtil.show2Bottom(mActivity, mActivity.getString(R.string.wifi_setting_ssid_has_spec_char));
			return false;
		}
		if (!isNoPwdMode()) {
			if (TextUtils.isEmpty(pwd)) {
				ToastUtil.show2Bottom(mActivity, mActivity.getString(R.string.wifi_setting_pwd_blank));
				return false;
			}
			if (pwd.length() < 8 || pwd.length() > 16) {
				ToastUtil.show2Bottom(mActivity, mActivity.getString(R.string.wifi_setting_pwd_length_error));
				return false;
			}
			// [!-~] is the ASCII range 0x21 to 0x7E, so spaces and non-ASCII characters fail.
			if (!pwd.matches("^[\\!-\\~]*$")) { // 可以特殊可选字符
				ToastUtil.show2Bottom(mActivity, mActivity.getString(R.string.wifi_setting_pwd_has_spec_char));
				return false;
			}
			String confirmPwd = mPwdConfirm.getText().toString();
			if (TextUtils.isEmpty(confirmPwd)) {
				ToastUtil.show2Bottom(mActivity, mActivity.getString(R.string.wifi_setting_confirmpwd_blank));
				return false;
			}
			if (!mPwdConfirm.getText().toString().equals(pwd)) {
				ToastUtil.show2Bottom(mActivity, mActivity.getString(R.string.wifi_setting_pwd_confirmpwd_error));
				return false;
			}
		}
		return true;
	}

	/**
	 * Level 1 of the switcher drawable means the band is to have no password.
	 */
	private boolean isNoPwdMode() {
		return mBlankPwdSwitcher.getDrawable().getLevel() == 1;
	}

	/**
	 * Returns true when any of the three fields differs from the loaded text, or when the switcher
	 * level differs from mOrigBlankPwd. The confirm field is compared with the loaded password.
	 * Typing a character and deleting it again returns false, although the listener was already
	 * told of a change.
	 */
	public boolean checkDataChange() {
		if (!(mSsid.getText().toString().equals(mOrigSsid) && mPwd.getText().toString().equals(mOrigPwd)
				&& mPwdConfirm.getText().toString().equals(mOrigPwd))) {
			return true;
		} else {
			int blankPwdStatus = mBlankPwdSwitcher.getDrawable().getLevel();
			if (mOrigBlankPwd != blankPwdStatus) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Level 0 shows the password fields, refills them from the stashed password only when the
	 * password field is empty, and refreshes the hint. Level 1 first stashes mOrigPwd encrypted,
	 * then hides and clears the fields.
	 */
	private void updateBlankPwdStatus(int status, boolean isAnimation) {
		mBlankPwdSwitcher.setImageLevel(status);
		if (status == 0) {
			// The key is the router MAC plus "_save_pwd" ("_5g_save_pwd" for the 5G band), so each
			// router and band keeps its own stashed password.
			String savePwd = SuperRouterPrefs.optString(mActivity, mSavePwdKey);
			if (!TextUtils.isEmpty(savePwd) && TextUtils.isEmpty(mPwd.getText())) {
				savePwd = StringCipher.decrypt(savePwd);
				mPwd.setText(savePwd);
				mPwdConfirm.setText(savePwd);
			}
			updatePwdLevelView(mPwd.getText().toString());
			mPwdLayout.setVisibility(0);
		} else {
			// Only the password loaded from RouterInfo is stashed, not text typed since then.
			if (!TextUtils.isEmpty(mOrigPwd)) {
				SuperRouterPrefs.putString(mActivity, mSavePwdKey, StringCipher.encrypt(mOrigPwd));
			}
			mPwdLayout.setVisibility(View.GONE);
			// Clearing fires the password watcher, which writes the length hint. The no-password
			// text is set after it, so that text is what stays shown.
			mPwd.setText("");
			mPwdConfirm.setText("");
			mPwdStrongLevel.setText(R.string.wifi_setting_blank_pwd_desc);
			mPwdStrongLevel.setTextColor(Color.RED);
		}
		// INVISIBLE, unlike GONE, keeps the description's space in the layout.
		mPwdModifyDesc.setVisibility(status == 0 ? View.VISIBLE : View.INVISIBLE);
	}

	public String getSsid() {
		return mSsid.getText().toString();
	}

	/**
	 * Empty in no-password mode, because switching to that mode clears the field.
	 */
	public String getPwd() {
		return mPwd.getText().toString();
	}

	public interface OnSsidOrPwdChangedListener {
		void OnSsidOrPwdChanged(boolean dataChanged);
	}

	/**
	 * Only forwards to the WifiSwitcherView created in the constructor.
	 */
	public void onDestroy() {
		if (mWifiSwitcherView != null) {
			mWifiSwitcherView.onDestroy();
		}
	}
}
