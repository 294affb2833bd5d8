/*
 * Lets the user turn the current router's LED on or off. onCreate closes the screen when no router
 * is current. Otherwise the image and text options are styled from the status stored in the router
 * info. Tapping the unselected option shows a loading dialog and sends the opposite state through
 * LedControlTask. LedSwitchCallback then applies the new or the old state and shows a toast with
 * the outcome. updateLedState also writes the shown state back into the shared RouterInfo and sets
 * an OK result that carries it.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.comp.LoadingDialog;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.LedControlTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

public class RouterLedActivity extends Activity implements View.OnClickListener {

    private HeaderView titleBar;
    private ImageView ledOnImage;
    private ImageView ledOffImage;
    private TextView ledOnText;
    private TextView ledOffText;
    private RouterInfo routerInfo;

    /**
     * 1 means on and 0 means off; initViews replaces this starting value with the router's
     * reported status.
     */
    private int ledState = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        routerInfo = OnlineManager.getCurrentRouterInfo(this);
        if (routerInfo == null) {
            finish();
        } else {
            setContentView(R.layout.activity_router_led);
            initViews();
        }
    }

    private void initViews() {
        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.app_center_router_led);

        ledOffImage = (ImageView) findViewById(R.id.id_off_led_img);
        ledOffImage.setOnClickListener(this);
        ledOnImage = (ImageView) findViewById(R.id.id_on_led_img);
        ledOnImage.setOnClickListener(this);

        ledOffText = (TextView) findViewById(R.id.id_off_led_text);
        ledOffText.setOnClickListener(this);
        ledOnText = (TextView) findViewById(R.id.id_on_led_text);
        ledOnText.setOnClickListener(this);

        // Runs only after all four views are found, because updateLedState restyles both texts.
        updateLedState(routerInfo.getLedStatus());
    }

    /**
     * Any value other than 1 is styled as off. The result intent is set again on every call, so
     * the activity's result always holds the last applied state, including the old state restored
     * after a failed switch.
     */
    final void updateLedState(int newState) {
        if (newState == 1) {
            ledOnText.setBackgroundResource(R.drawable.app_led_btn_bg);
            ledOnText.setTextColor(getResources().getColor(R.color.common_btn_color_white));
            ledOffText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            ledOffText.setTextColor(getResources().getColor(R.color.popup_menu_text_color));
        } else {
            ledOnText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            ledOnText.setTextColor(getResources().getColor(R.color.popup_menu_text_color));
            ledOffText.setBackgroundResource(R.drawable.app_led_btn_bg);
            ledOffText.setTextColor(getResources().getColor(R.color.common_btn_color_white));
        }

        // Save the state
        ledState = newState;
        routerInfo.setLedStatus(ledState);

        // Set result intent
        Intent intent = new Intent();
        intent.putExtra("led_info_intent_key", ledState);
        setResult(Activity.RESULT_OK, intent);
    }

    private void switchLed() {
        final int oldState = ledState;
        final LoadingDialog loadDialog = LoadingDialog.show(this);
        // Flips between the two states: 1 gives 0 and 0 gives 1.
        final int newState = 1 - oldState;
        LedControlTask request = new LedControlTask(this);
        // The state is sent as a string, and the screen is not restyled until the callback runs.
        request.execute(new LedSwitchCallback(this, loadDialog, newState, oldState), String.valueOf(newState));
    }

    /**
     * resultCode 0 selects the success text and any other code the failure text. state 0 inserts
     * the close label and any other state the open label, as the format argument.
     */
    final String getSwitchMessage(int resultCode, int state) {
        int resId = resultCode == 0 ?
                R.string.led_light_switch_success : R.string.led_light_switch_fail;
        int stateStrId = state == 0 ?
                R.string.onekeywifi_btn_close : R.string.onekeywifi_btn_open;
        String tips = getString(resId, getString(stateStrId));
        return tips;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_off_led_text:
        case R.id.id_off_led_img:
            // Each option only triggers a switch when it is not already selected, so tapping the
            // current state does nothing.
            if (ledState == 1) {
                switchLed();
            }
            break;
        case R.id.id_on_led_text:
        case R.id.id_on_led_img:
            if (ledState == 0) {
                switchLed();
            }
            break;
        }
    }
}

/**
 * Handles the router's reply to an LED switch: on success the screen shows newState, otherwise it
 * stays at oldState. Either way the dialog closes and a toast tells the outcome.
 */
class LedSwitchCallback extends ResultCallback {
    private final RouterLedActivity activity;
    private final LoadingDialog loadDialog;
    private final int newState;
    private final int oldState;

    LedSwitchCallback(RouterLedActivity activity, LoadingDialog loadDialog, int newState, int oldState) {
        this.activity = activity;
        this.loadDialog = loadDialog;
        this.newState = newState;
        this.oldState = oldState;
    }

    @Override
    public void parseResponse(int code, String msg, Object data) {
        loadDialog.dismiss();
        // A failure restores oldState, which also writes oldState back into RouterInfo and the
        // result intent.
        activity.updateLedState(code == 0 ? newState : oldState);
        // The message always names newState, the state that was attempted, even when the switch
        // failed.
        ToastHelper.showBottomToast(activity, activity.getSwitchMessage(code, newState));
    }
}
