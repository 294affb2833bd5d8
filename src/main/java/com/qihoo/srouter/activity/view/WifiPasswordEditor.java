package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.route.crypto.StringCipher;
import com.qihoo.srouter.R;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

/**
 * Edits one band's SSID and password. Switcher image level 1 means no password and level 0 means a
 * password is set. Every edit or toggle is reported to the change listener.
 */
public class WifiPasswordEditor implements View.OnClickListener, View.OnFocusChangeListener {
	Activity activity;
	private View rootView;
    private LinearLayout confirmLayout;
	private WifiSwitcherMenu loadingView;
	private EditText ssidEdit;
	EditText pwdEdit;
	private EditText confirmEdit;
	private ImageView switcher;
	private TextView pwdStrengthDesc;
	private TextView pwdModifyDesc;
	private TextView switchTitle;
	private View pwdLayout;
    private Resources resources;
	
	ChangeListener changeListener;
	private int initialPwdState;
	private String savedPwd = "";
	private String savedPwdKey;
	private String savedSsid = "";
	private RouterInfo routerInfo;

	/**
	 * routerInfo must be read before initViews, which fills the fields from it.
	 */
	public WifiPasswordEditor(Activity activity, View rootView, int band, ChangeListener changeListener) {
		routerInfo = OnlineManager.getCurrentRouterInfo(activity);
		this.activity = activity;
		this.rootView = rootView;
		loadingView = new WifiSwitcherMenu(activity, rootView, band);
		this.changeListener = changeListener;
        resources = activity.getResources();
		initViews(band);
	}

	private View findView(int id) {
		return rootView.findViewById(id);
	}

	private void initViews(int band) {
		pwdStrengthDesc = (TextView) findView(R.id.pwd_strong_desc);
		pwdModifyDesc = (TextView) findView(R.id.pwd_modify_desc);
		switchTitle = (TextView) findView(R.id.wifi_setting_wifi_switch_title);
		ssidEdit = (EditText) findView(R.id.et_wifi_ssid);
		pwdEdit = (EditText) findView(R.id.et_wifi_pwd);
		confirmEdit = (EditText) findView(R.id.et_wifi_pwd_confirm);
		confirmEdit.setOnFocusChangeListener(this);
		
        pwdLayout = findView(R.id.pwd_layout);
        switcher = (ImageView) findView(R.id.wifi_blank_pwd_switcher);
        switcher.setOnClickListener(this);
        confirmLayout = (LinearLayout)findView(R.id.pwd_confirm_layout);
        
        String ssid = routerInfo.getSsid();
        String pwd = routerInfo.getWifiPwd();
        savedPwdKey = routerInfo.getMac() + (band == 1 ? "" : "_5g") + "_save_pwd";
        // Band 1 shows the 2.4G title and uses the 2.4G SSID and password. Any other band shows the 5G
        // title and uses the 5G SSID and password instead.
        if (band == 1) {
            switchTitle.setText(R.string.app_center_wifi_switcher_24G);
        } else {
            switchTitle.setText(R.string.app_center_wifi_switcher_5G);
            ssid = routerInfo.getSsid5g();
            pwd = routerInfo.getWifiPwd5g();
        }
        
		// The cursor is placed after the last character. An empty SSID leaves the field and
		// savedSsid empty.
		if(!TextUtils.isEmpty(ssid)){
			savedSsid = ssid;
			ssidEdit.setText(ssid);
			Editable etext = ssidEdit.getText(); 
			Selection.setSelection(etext, etext.length());
		}
		
		// An empty password starts with the switch at level 1, so the password layout is hidden.
		if (TextUtils.isEmpty(pwd)) {
			setSwitchState(1, false);
			initialPwdState = 1;
		} else {
			savedPwd = pwd;
			// The router's current password is set after setSwitchState(0), so a password stored
			// earlier for this router does not replace it.
			setSwitchState(0, false);
			pwdEdit.setText(pwd);
			confirmEdit.setText(pwd);
			updateStrength(pwd);
			initialPwdState = 0;
		}
		// Watchers are added only after the fields are filled, so the initial text and
		// setSwitchState do not report changes.
		ssidEdit.addTextChangedListener(new SsidWatcher(this));
		pwdEdit.addTextChangedListener(new PasswordWatcher(this));
		confirmEdit.addTextChangedListener(new ConfirmWatcher(this));
		
        Intent intent = activity.getIntent();
        // The weak_pwd_wifi extra names the band whose password field gets focus. It falls back to
        // 1 if the extra holds no int.
        if (intent != null && intent.hasExtra("weak_pwd_wifi")) {
            int b = intent.getIntExtra("weak_pwd_wifi", 1);
            if (b == band) focusAndSelect(pwdEdit);
        }
	}
	
    private void focusAndSelect(EditText edit) {
        edit.requestFocus();
        Editable etext = edit.getText();
        Selection.setSelection(etext, etext.length());
        // The keyboard is shown 500 ms later on this thread's looper, after focus has settled.
        Handler handler = new Handler();
        handler.postDelayed(new FocusRunnable(this, edit), 500);
    }

	@Override
	public void onFocusChange(View focusView, boolean hasFocus) {
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.wifi_blank_pwd_switcher) {
			// Levels are only ever 0 or 1, so subtracting from 1 toggles them.
			int level = 1 - switcher.getDrawable().getLevel();
			setSwitchState(level, true);
			if (changeListener != null)
				changeListener.onChanged(true);
		}
	}

	void updateStrength(String pwd) {
		// Strength is rated only for 8 to 16 characters. Outside that range the general hint
		// returns. An unrecognised rating leaves the previous text, because level stays null.
		if (!TextUtils.isEmpty(pwd) && pwd.length() >= 8 && pwd.length() <= 16) {
            String level = null;
            int color = -1;
            int s = AppUtils.getPasswordStrength(pwd);
            switch (s) {
                case 0:
                    level = resources.getString(R.string.wifi_setting_pwd_strong_level0);
                    color = resources.getColor(R.color.wifi_setting_pwd_strong_level0);
                    break;
                case 1:
                    level = resources.getString(R.string.wifi_setting_pwd_strong_level1);
                    color = resources.getColor(R.color.wifi_setting_pwd_strong_level1);
                    break;
                case 2:
                    level = resources.getString(R.string.wifi_setting_pwd_strong_level2);
                    color = resources.getColor(R.color.wifi_setting_pwd_strong_level2);
                    break;
                case 3:
                    level = resources.getString(R.string.wifi_setting_pwd_strong_level3);
                    color = resources.getColor(R.color.wifi_setting_pwd_strong_level3);
                    break;
            }
            if (!TextUtils.isEmpty(level) && color != -1) {
                pwdStrengthDesc.setText(resources.getString(R.string.wifi_setting_pwd_strong_level_title, level));
                pwdStrengthDesc.setTextColor(color);
            }
		} else {
		    pwdStrengthDesc.setText(R.string.wifi_setting_pwd_strong_desc);
		    pwdStrengthDesc.setTextColor(resources.getColor(R.color.wifi_setting_pwd_tips_color));
		}
	}

	/**
	 * Checks run in order, and the first failure shows one toast and returns false. An SSID needs
	 * 1 to 32 letters, digits, '-', '_' or '.'. A password, unless blank mode is on, needs 8 to 16
	 * characters from '!' to '~' with no spaces, and the confirm field must equal it.
	 */
	public boolean validateInput() {
        boolean pass = false;
		String ssid = ssidEdit.getText().toString();
		String password = pwdEdit.getText().toString();

		if (TextUtils.isEmpty(ssid)) {
			ToastHelper.showBottomToast(activity, activity.getString(R.string.wifi_setting_ssid_blank));
		} else if (ssid.length() > 32) {
			ToastHelper.showBottomToast(activity, activity.getString(R.string.wifi_setting_ssid_length));
		} else if (!ssid.matches("^[A-Za-z0-9\\-\\_\\.]{1,32}$")) {
			ToastHelper.showBottomToast(activity, activity.getString(R.string.wifi_setting_ssid_has_spec_char));
		} else if (!isBlankPwdOn()) {
            if (TextUtils.isEmpty(password)) {
                ToastHelper.showBottomToast(activity, activity.getString(R.string.wifi_setting_pwd_blank));
            } else if (password.length() < 8 || password.length() > 16) {
                ToastHelper.showBottomToast(activity, activity.getString(R.string.wifi_setting_pwd_length_error));
            } else if (!password.matches("^[\\!-\\~]*$")) {
                ToastHelper.showBottomToast(activity, activity.getString(R.string.wifi_setting_pwd_has_spec_char));
            } else if (TextUtils.isEmpty(confirmEdit.getText().toString())) {
                ToastHelper.showBottomToast(activity, activity.getString(R.string.wifi_setting_confirmpwd_blank));
            } else if (!confirmEdit.getText().toString().equals(password)) {
                ToastHelper.showBottomToast(activity, activity.getString(R.string.wifi_setting_pwd_confirmpwd_error));
            } else {
                pass = true;
            }
        } else {
            pass = true;
        }
        return pass;
	}

	private boolean isBlankPwdOn() {
		return switcher.getDrawable().getLevel() == 1;
	}

	/**
	 * Counts as unchanged only when SSID, password and confirm all equal the saved values and the
	 * switch is back at its starting level.
	 */
	public boolean hasChanged() {
		boolean changed = true;
		if (ssidEdit.getText().toString().equals(savedSsid) &&
		 pwdEdit.getText().toString().equals(savedPwd) &&
		 confirmEdit.getText().toString().equals(savedPwd)) {
		    int s = switcher.getDrawable().getLevel();
		    if (initialPwdState == s) changed = false;
		}
		return changed;
	}

	/**
	 * Level 0 restores a password stored for this router and band, if any. Any other level first
	 * stores savedPwd, encrypted, under the router MAC plus "_save_pwd" ("_5g_save_pwd" for the 5G
	 * band), then empties both fields.
	 */
	private void setSwitchState(int state, boolean animate) {
		switcher.setImageLevel(state);
		if (0 == state) {
			String pwd = RouterPrefs.loadFlagString(activity, savedPwdKey);
			if (!TextUtils.isEmpty(pwd)) {
			    String x = StringCipher.decrypt(pwd);
				pwdEdit.setText(x);
				confirmEdit.setText(x);
			}
			// If nothing is stored, the fields keep their current text.
			updateStrength(pwdEdit.getText().toString());
			pwdLayout.setVisibility(View.VISIBLE);
		} else {
			// Keep the current password so it can be restored when a password is enabled again
			if (!TextUtils.isEmpty(savedPwd)) {
				RouterPrefs.saveFlagString(activity, savedPwdKey, StringCipher.encrypt(savedPwd));
			}
			pwdLayout.setVisibility(View.GONE);
			pwdEdit.setText("");
			// After construction, clearing these fires the watchers, which reports a change.
			confirmEdit.setText("");
			pwdStrengthDesc.setText(R.string.wifi_setting_blank_pwd_desc);
			pwdStrengthDesc.setTextColor(Color.RED);
		}
		// The modify hint shows only while a password is enabled.
		pwdModifyDesc.setVisibility(0 == state ? View.VISIBLE : View.INVISIBLE);
	}

	public String getSsid() {
		return ssidEdit.getText().toString();
	}

	public String getPassword() {
		return pwdEdit.getText().toString();
	}

	public void refresh() {
		if (null != loadingView) loadingView.refresh();
	}
}
