/*
 * Lets the user switch a stored notification setting on or off through two image/text button
 * pairs, highlighting the pair that matches the value RouterUtils returns. Each click goes through
 * setLedEnabled, which writes the new value, re-reads it to restyle the buttons, then sends either
 * a refresh or a remove broadcast through NotificationUtils, chosen by the re-read value.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.util.NotificationUtils;
import com.qihoo.srouter.util.RouterUtils;

/**
 * 控制灯光的Activity
 */
public class NotificationSwitcherActivity extends Activity implements View.OnClickListener {

    private HeaderView titleBar;

    private ImageView offLedImage;
    private ImageView onLedImage;
    private TextView offLedText;
    private TextView onLedText;

    /**
     * Cached copy of the stored setting, refreshed by updateLedButtons; setLedEnabled compares
     * against it so taps on the already active option are ignored.
     */
    private boolean ledEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_switcher);
        
        initViews();
    }

    private void initViews() {
        titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.app_center_notification_switcher);
        
        offLedImage = (ImageView) findViewById(R.id.id_off_led_img);
        offLedImage.setOnClickListener(this);
        onLedImage = (ImageView) findViewById(R.id.id_on_led_img);
        onLedImage.setOnClickListener(this);
        
        offLedText = (TextView) findViewById(R.id.id_off_led_text);
        offLedText.setOnClickListener(this);
        onLedText = (TextView) findViewById(R.id.id_on_led_text);
        onLedText.setOnClickListener(this);
        
        // The initial state comes from storage, so the field's default of true is overwritten here
        // before any click can arrive.
        updateLedButtons();
    }
    
    private void updateLedButtons() {
        // This local shadows the field; the field is updated only at the end, after both buttons
        // are restyled.
        final boolean ledEnabled = RouterUtils.isNotificationEnabled(this);
        // The active option gets the filled drawable and white text, and the other turns
        // transparent with the menu text color.
        if (ledEnabled) {
            
            onLedText.setBackgroundResource(R.drawable.app_led_btn_bg);
            onLedText.setTextColor(getResources().getColor(R.color.common_btn_color_white));
            
            offLedText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            offLedText.setTextColor(getResources().getColor(R.color.popup_menu_text_color));
        }
        else {
            onLedText.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            onLedText.setTextColor(getResources().getColor(R.color.popup_menu_text_color));
            
            offLedText.setBackgroundResource(R.drawable.app_led_btn_bg);
            offLedText.setTextColor(getResources().getColor(R.color.common_btn_color_white));
        }
        
        this.ledEnabled = ledEnabled;
    }
    
    private void setLedEnabled(boolean enabled) {
        // Does nothing when the choice equals the current state, so repeated taps send no
        // duplicate writes or broadcasts.
        if (enabled != ledEnabled) {
            RouterUtils.setNotificationEnabled(this, enabled);
            updateLedButtons();
            
            // Reads the field that updateLedButtons has just reloaded, so the broadcast follows
            // the value storage returns after the write, not the argument.
            if (ledEnabled) {
                NotificationUtils.sendRefreshSwitcherBroadcast(this);
            }
            else {
                NotificationUtils.sendRemoveSwitcherBroadcast(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_off_led_img:
        case R.id.id_off_led_text:
            setLedEnabled(false);
            break;
            
        case R.id.id_on_led_img:
        case R.id.id_on_led_text:
            setLedEnabled(true);
            break;

        default:
            break;
        }
    }
}
