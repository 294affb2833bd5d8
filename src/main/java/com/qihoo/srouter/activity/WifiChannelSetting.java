/*
 * Lists the Wi-Fi channels for one band of the current router and records a picked channel on the
 * router data. onCreate closes the screen when no router is current, reads the band from the
 * intent, and then builds the channel list; the list's adapter is given this activity.
 * applyChannel stores the chosen value on the held RouterInfo and on the copy OnlineManager finds,
 * then updates the channel field for that band.
 */
package com.qihoo.srouter.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.comp.AlertDialogHelper;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;

public class WifiChannelSetting extends SlideAnimActivity {

	private ListView listView;

	WifiChannelListAdapter channelAdapter;

	private RouterInfo routerInfo;
	int primaryChannel;
	int secondaryChannel;
	int bandType;//1:2.4G, otherwise 5G
	
	AlertDialogHelper channelDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		routerInfo = OnlineManager.getCurrentRouterInfo(this);
		// Without a current router there is nothing to edit, so this returns before the layout is
		// set.
		if (routerInfo == null) {
			finish();
			return;
		}

		primaryChannel = routerInfo.getBandwidth();
		secondaryChannel = routerInfo.getMaxClients();
		
		// A missing extra defaults to 1, so the screen shows the 2.4G list unless a caller passes
		// another value.
		bandType = getIntent().getIntExtra("key_wifi_channel_setting_type",1);
		
		setContentView(R.layout.activity_wifi_channel_setting);
		initViews();
	}

	
	/**
	 * init method
	 */
	private void initViews() {
		new HeaderView(this).setTitle(
				getString(bandType==1 ? R.string.wifi_channel_setting_2g : R.string.wifi_channel_setting_5g ));
		listView = (ListView) findViewById(R.id.id_channel_list);
		channelAdapter = new WifiChannelListAdapter(this, this,buildChannelList());
	
		listView.setAdapter(channelAdapter);

	}
	
	private List buildChannelList(){
		// Value 0 stands for automatic selection. The 2.4G branch then adds channels 1 to 13, for
		// 14 entries; the other branch adds 149, 153, 157, 161 and 165, for 6 entries.
		List list = new ArrayList();
		
		//自动
		list.add(new WifiChannelItem(getString(R.string.wifi_band_width_auto), 0));
		if(bandType == 1){
			for(int i=1;i<=13;i++){
				list.add(new WifiChannelItem(getString(R.string.wifi_channel_desc,i), i));
			}
		}else{
			for(int i=149;i<=165;i+=4){
				list.add(new WifiChannelItem(getString(R.string.wifi_channel_desc,i), i));
			}
		}
		
		
		return list;
	}
	
	@Override
	public boolean isSlideBackStyle() {
		return true;
	}
	
	
	/**
	 * The same bandType test that built the list picks the setter here, so a chosen value always
	 * lands on the band the list was built for.
	 */
	final void applyChannel(WifiChannelItem channel) {
		if(bandType == 1){
			if (routerInfo != null) {
				routerInfo.setWifiChannel2g(channel.channelValue);
				// Write the value to both the held copy and the copy OnlineManager finds by
				// MAC, so the two agree.
				// A temporary router is not in the router map, so there is no such copy.
				RouterInfo saved = OnlineManager.findRouterInfo(this, routerInfo.getMac());
				if (saved != null) {
					saved.setWifiChannel2g(channel.channelValue);
				}
			}
			primaryChannel = channel.channelValue;
		}else{
			if (routerInfo != null) {
				routerInfo.setWifiChannel5g(channel.channelValue);
				RouterInfo saved = OnlineManager.findRouterInfo(this, routerInfo.getMac());
				if (saved != null) {
					saved.setWifiChannel5g(channel.channelValue);
				}
			}
			secondaryChannel = channel.channelValue;
		}
	}
	
	

}
