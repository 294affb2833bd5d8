/*
 * Shows the current router's advanced Wi-Fi values: the 2.4 GHz channel, the 5 GHz channel and the
 * bandwidth, read from RouterInfo when the screen opens. Tapping a row opens WifiChannelSetting or
 * WifiBandWidthSetting for a result. onActivityResult writes the returned text into the row chosen
 * by request code 1, 2 or 3. Rows without a value are hidden, and in experience mode taps only
 * show a toast.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.ActivityUtils;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.util.ToastHelper;

public class WifiAdvanceSetting extends SlideAnimActivity implements View.OnClickListener {

    private View channel2gItem;
    private View channel5gItem;
    private View bandWidthItem;
    private TextView channel2gText;
    private TextView channel5gText;
    private TextView bandWidthText;
    private RouterInfo routerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        routerInfo = OnlineManager.getCurrentRouterInfo(WifiAdvanceSetting.this);
        // Without a current router the screen finishes before any layout is set, so initViews
        // never sees a null routerInfo.
        if (routerInfo == null) {
            finish();
        } else {
            setContentView(R.layout.activity_wifi_advance_setting);
            initViews();
        }
    }

    private void initViews() {

        HeaderView header = new HeaderView(this);
        header.setTitle(getString(R.string.wifi_advance_setting));

        channel2gItem = findViewById(R.id.channel_setting_2g);
        channel2gItem.setOnClickListener(this);

        channel5gItem = findViewById(R.id.channel_setting_5g);
        channel5gItem.setOnClickListener(this);

        channel2gText = (TextView) findViewById(R.id.current_channel_2g);
        channel5gText = (TextView) findViewById(R.id.current_channel_5g);

        bandWidthItem = findViewById(R.id.wifi_band_width);
        bandWidthItem.setOnClickListener(this);

        bandWidthText = (TextView) findViewById(R.id.wifi_band_width_desc);

        // The 2.4 GHz row shows getBandwidth and the 5 GHz row getMaxClients, each formatted by
        // showChannel.
        showChannel(routerInfo.getBandwidth(), channel2gText);
        showChannel(routerInfo.getMaxClients(), channel5gText);

        // The bandwidth code comes from getMinClients and matches the option values in
        // WifiBandWidthSetting: 2 shows auto, 1 level 2, and any other non-negative value level 1.
        // A negative value hides the section, its divider and the row, so it cannot be tapped.
        int bandWidth = routerInfo.getMinClients();
        if (bandWidth >= 0) {
            String v = bandWidth == 2 ? getString(R.string.wifi_band_width_auto)
                    : bandWidth == 1 ?
                    getString(R.string.wifi_band_width_level2) : getString(R.string.wifi_band_width_level1);
            setTextOrHide(bandWidthText, v);
        } else {
            View wrsSection = findViewById(R.id.wifi_band_width_section);
            wrsSection.setVisibility(View.GONE);

            findViewById(R.id.wifi_band_width_divider).setVisibility(View.GONE);

            bandWidthItem.setVisibility(View.GONE);
        }
    }

    private void showChannel(int channel, TextView text) {
        // A positive channel, for example 6, is formatted into wifi_channel_desc and that into
        // wifi_channel_current_desc; 0 shows auto; a negative value hides the text.
        if (channel > 0) {
            setTextOrHide(text, getString(R.string.wifi_channel_current_desc,
                    getString(R.string.wifi_channel_desc, channel)));
        } else if (channel == 0) {
            setTextOrHide(text, getString(R.string.wifi_band_width_auto));
        } else {
            setTextOrHide(text, null);
        }
    }

    @Override
    public void onClick(View v) {

        // Experience mode blocks every row: only the toast appears and no settings screen opens.
        if (RouterPrefs.loadFlagBoolean(this, "is_experience_mode")) {
            ToastHelper.showBottomToast(this, R.string.experience_mode_tip);
            return;
        }

        if (v.getId() == R.id.channel_setting_2g) {

            Intent intent = new Intent(this, WifiChannelSetting.class);
            // Type 1 asks WifiChannelSetting for the 2.4 GHz band, and type 2 below for 5 GHz. The
            // request code equals the type so that onActivityResult can route the returned text.
            intent.putExtra("key_wifi_channel_setting_type", 1);

            ActivityUtils.startActivityForResult(
                    WifiAdvanceSetting.this, intent, 1);

        } else if (v.getId() == R.id.channel_setting_5g) {

            Intent intent = new Intent(this, WifiChannelSetting.class);
            intent.putExtra("key_wifi_channel_setting_type", 2);

            ActivityUtils.startActivityForResult(
                    WifiAdvanceSetting.this, intent, 2);

        } else if (v.getId() == R.id.wifi_band_width) {

            Intent intent = new Intent(this, WifiBandWidthSetting.class);
            ActivityUtils.startActivityForResult(
                    WifiAdvanceSetting.this, intent, 3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // All three screens return text under the same key; an empty or missing result leaves
            // the row as it was rather than hiding it.
            String resultText = data.getStringExtra("key_wifi_channel_set");

            if (requestCode == 1) {

                if (!TextUtils.isEmpty(resultText)) {
                    setTextOrHide(channel2gText, resultText);
                }

            } else if (requestCode == 2) {

                if (!TextUtils.isEmpty(resultText)) {
                    setTextOrHide(channel5gText, resultText);
                }

            } else if (requestCode == 3) {

                if (!TextUtils.isEmpty(resultText)) {
                    setTextOrHide(bandWidthText, resultText);
                }

            }
        }
    }

    private void setTextOrHide(TextView textView, String value) {

        // An empty value hides the view; a non-empty one makes it visible again, so a row hidden
        // at start reappears once a result arrives.
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    @Override
    public boolean isSlideFadeStyle() {
        return true;
    }

}
