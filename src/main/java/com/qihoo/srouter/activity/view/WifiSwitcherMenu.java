/*
 * Wires a Wi-Fi on/off menu item found under a root view to a RouterWifiSwitcher that starts from
 * the given state. Clicks go to the switcher, and its position reports come back through a
 * callback that sets the icon's image level.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.comp.RouterWifiSwitcher;

public class WifiSwitcherMenu {

	private Activity activity;
	private View rootView;
	private View menuItem;
	ImageView switchIcon;
	RouterWifiSwitcher switcher;

	private void initView(int switchState) {
        menuItem = findChild(R.id.id_menu_wifi_switcher);
        switchIcon = (ImageView) findChild(R.id.id_wifi_switcher);
		// The callback and the click handler read switchIcon and switcher from this object, so the
		// icon is found before the switcher is built and can report.
		switcher = new RouterWifiSwitcher(activity, switchState, new WifiSwitchStateCallback(this));
		menuItem.setOnClickListener(new WifiSwitchClickListener(this));
	}

	public WifiSwitcherMenu(Activity activity, View root, int switcherState) {
        this.activity = activity;
        this.rootView = root;
		initView(switcherState);
	}

	public void refresh() {
        switcher.onDestroy();
    }

    private View findChild(int id) {
        return rootView.findViewById(id);
    }

}
