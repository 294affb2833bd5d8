/*
 * Shows two router DNS switches as icon drawables whose level is 1 for on and 0 otherwise. The
 * levels are seeded from the current RouterInfo. A click sends the opposite value through
 * CommonSwitchTask as type 3 or type 4, with a DnsSafeCallback that holds the dialog, type and
 * value. saveSwitch writes the new value into the current RouterInfo and updates the matching
 * icon.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.comp.ImageLoadingDialog;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.CommonSwitchTask;
import com.qihoo.srouter.util.OnlineManager;

public class DnsSafeActivity extends Activity implements View.OnClickListener {

    Activity activity;
	private HeaderView titleBar;
	private Drawable antiModifiedIcon, enableIcon;
    private RouterInfo routerInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        activity = this;
        routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        // Without current router info the screen closes before any layout is set, and the return
        // keeps initViews from reading a null RouterInfo.
        if(routerInfo==null) { finish(); return; }

		setContentView(R.layout.activity_dns_safe);
		initViews();
	}

	private void initViews() {
		titleBar = new HeaderView(this);
		titleBar.setTitleRes(R.string.dns_safe_title);

		ImageView enableIv = (ImageView) findViewById(R.id.id_dns_safe_anti_modified_switcher);		
        enableIv.setOnClickListener(this);
        antiModifiedIcon =enableIv.getDrawable();		
		
        enableIv = (ImageView) findViewById(R.id.id_dns_safe_enable_switcher);
        enableIv.setOnClickListener(this);
        enableIcon =enableIv.getDrawable();

        // Type 4 is the router's anti-DNS-cheat switch; type 3 its safe-DNS switch (getSpeed).
        setAntiModifiedLevel(routerInfo.getDnsCheatSwitcher());
        setEnableLevel(routerInfo.getSpeed());
	}

	/**
	 * Only 1 maps to level 1; 0 or any other value shows level 0.
	 */
	private void setAntiModifiedLevel(int channel){
		if(channel==1)
			antiModifiedIcon.setLevel(1);
		else
			antiModifiedIcon.setLevel(0);
	}
	
	private void setEnableLevel(int speed){
		if(speed==1)
			enableIcon.setLevel(1);
		else
			enableIcon.setLevel(0);
	}
	
	/**
	 * Type and value are sent as strings; for example, the enable icon at level 0 leads to
	 * requestSwitch(3, 1), which sends "3" and "1".
	 */
	public void requestSwitch(int type, int value){
		ImageLoadingDialog loadingDialog = ImageLoadingDialog.create(activity);        
		CommonSwitchTask task = new CommonSwitchTask(activity);
		
		DnsSafeCallback callback = new DnsSafeCallback(this, loadingDialog, type, value);
        task.execute(callback, String.valueOf(type), String.valueOf(value));
	}
	
	/**
	 * Looks up the current RouterInfo again rather than using the cached field; any type other
	 * than 3 or 4 is ignored.
	 */
	protected void saveSwitch(int type, int value){
        switch (type) {
        
            case 3:
            	OnlineManager.getCurrentRouterInfo(activity).setSafeDnsSwitch(value);
            	setEnableLevel(value);
            	break;
            case 4:
            	OnlineManager.getCurrentRouterInfo(activity).setDnsCheatSwitcher(value);
            	setAntiModifiedLevel(value);
                break;
        }
    }
	
	/**
	 * Returns an empty string for any type other than 3 or 4.
	 */
	public String getSwitchLabel(int type){
		String text = "";
        switch (type) {
            case 3: text = getString(R.string.dns_anti_safe_enable); break;               
            case 4: text = getString(R.string.dns_anti_cheat); break;                
        }
		
		return text;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.id_dns_safe_enable_switcher){			
			// The requested value is the opposite of the icon's current level: level 1 sends 0,
			// any other level sends 1.
			requestSwitch(3, enableIcon.getLevel()!=1?1:0);

		}else if(id == R.id.id_dns_safe_anti_modified_switcher){
			requestSwitch(4, antiModifiedIcon.getLevel()!=1?1:0);
		}
	}
}
