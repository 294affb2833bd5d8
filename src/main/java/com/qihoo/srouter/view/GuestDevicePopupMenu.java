/*
 * Controls an in-activity menu for a single guest device. The constructor finds the views by id in
 * the host activity and wires their click handlers. bind takes the device from a view's tag, shows
 * its name and icon, and swaps the guest-mode layout for the menu. The delete button starts a kick
 * task, and its callback hides the menu and notifies the select listener. bind must run before the
 * delete button is used, because deletion reads the bound device.
 */
package com.qihoo.srouter.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.GuestModeActivity;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.model.DeviceInfo;
import com.qihoo.srouter.task.KickDeviceTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.ToastHelper;

/**
 * Menu shown for a guest-mode device; lets the user remove the device.
 */
public class GuestDevicePopupMenu {

    /**
     * Package-private so the listener and callback classes can read the bound device, listener,
     * view and activity.
     */
    DeviceInfo device; // Associate with one device
    SelectListener listener;
    View popupView;
    Activity activity;

    private View guestModeLayout;
    private View menuView;
    private TextView deviceNameView;
    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void bind(View view) {
        // The view's tag must hold the DeviceInfo for the device this menu will act on.
        this.device = (DeviceInfo) view.getTag();
        this.popupView = view;

        refreshName();
        showMenu();
    }

    public boolean isMenuShown() {
        return menuView.getVisibility() == View.VISIBLE;
    }

    private void showMenu() {
        guestModeLayout.setVisibility(View.GONE);
        menuView.setVisibility(View.VISIBLE);
        GuestModeActivity.applyBackground(activity, 2);
    }
    
    public void hideMenu() {
        menuView.setVisibility(View.GONE);
        guestModeLayout.setVisibility(View.VISIBLE);
        GuestModeActivity.applyBackground(activity, 1);
    }

    final void deleteDevice(String mac, String deviceName) {

        // When isMyMac reports this MAC, only a tip toast is shown and no task runs.
        if (AppUtils.isMyMac(activity, mac)) {
            ToastHelper.showBottomToast(activity, R.string.device_black_add_me_tip);
        } else {
            LoadingDialog guestManager = LoadingDialog.create(activity);
            // Each request gets a new loading dialog, which the callback shows on start and
            // dismisses on response.
            new KickDeviceTask(activity).execute(new DeleteDeviceCallback(this, guestManager, deviceName), mac);
        }
    }
    
    /**
     * The ids looked up in bindViews must exist in the host activity's layout by the time this
     * runs.
     */
    public GuestDevicePopupMenu(Activity host, View owner) {
    	this.activity = host;
    	bindViews();
    }
    
    private View findView(int id) {
    	return activity.findViewById(id);
    }
    
    private void bindViews() {
        findView(R.id.add_blacklist).setOnClickListener(new AddBlacklistListener(this));
        deviceNameView = (TextView) findView(R.id.device_name);
        deviceNameView.setOnClickListener(new DeviceNameListener(this));
        menuView = findView(R.id.guest_mode_device_menu);
        menuView.setOnClickListener(new MenuListener(this));
        
        guestModeLayout = findView(R.id.guest_mode_layout);
    }
    
    private void refreshName() {
        deviceNameView.setText(device.getDisplayName());
        // Wi-Fi devices use their type label as the drawable id, and all others get the PC icon.
        // The icon is drawn above the name.
        int iconId = device.isWifi() ? device.getTypeLabel() : R.drawable.ic_device_pc;
        deviceNameView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
    }
}
