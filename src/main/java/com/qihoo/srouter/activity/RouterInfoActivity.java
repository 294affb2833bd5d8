/*
 * Lists router hardware and encryption details as label/value rows under a blinking signal header.
 * buildInfoItems turns OnlineManager's current RouterInfo into RouterInfoItem rows. On each resume
 * outside experience mode, FetchRouterInfoAboutProfileTask runs with RouterInfoSaveCallback.
 * refreshInfo rebuilds the same list from whatever RouterInfo is current and notifies the adapter.
 */
package com.qihoo.srouter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.adapter.RouterInfoListAdapter;
import com.qihoo.srouter.ex.cache.RouterPrefs;
import com.qihoo.srouter.activity.view.HeaderView;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.FetchRouterInfoAboutProfileTask;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;

public class RouterInfoActivity extends SlideAnimActivity {
    private RouterInfoListAdapter infoAdapter;
    private ListView listView;
    /**
     * refreshInfo clears and refills this same list in place before notifying the adapter built
     * over it.
     */
    private List infoItems = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_info);
        HeaderView titleBar = new HeaderView(this);
        titleBar.setTitleRes(R.string.router_info_title);
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(this);
        // The screen stays open only when a router exists and isOnline() returns false; otherwise
        // it finishes before any view is filled.
        if(routerInfo==null || routerInfo.isOnline()){
            finish();
            return;
        }
        buildInfoItems(routerInfo);
        infoAdapter = new RouterInfoListAdapter(this, infoItems);
        listView = (ListView) findViewById(R.id.id_info_list);
        // Inflated without a parent and added before setAdapter, since ListView requires headers
        // to be added first on older platform versions.
        View header = getLayoutInflater().inflate(R.layout.view_router_info_header, null);
        AppUtils.startBlinkAnimation((ImageView)header.findViewById(R.id.id_signal_img));
        listView.addHeaderView(header);
        listView.setAdapter(infoAdapter);
    }

    private void buildInfoItems(RouterInfo routerInfo) {
        // Some rows show fixed resource strings instead of values read from RouterInfo, such as
        // this name row and the 2G rows.
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_name), getString(R.string.router_info_sr_name)));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_board), routerInfo.getHost()));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_cpu_model), routerInfo.getCpuModel()));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_cpu_brand), routerInfo.getCpuBrand()));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_cpu_level), routerInfo.getCpuLevel()));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_cpu_freq), routerInfo.getCpuFreq()));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_cpu_arch), routerInfo.getCpuArch()));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_cpu_2g), getString(R.string.router_info_router_cpu_2g_status)));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_cpu_5g), routerInfo.getChip5g()));
        String ram = routerInfo.getRam();
        // A missing value becomes "0" and displays as a zero size. A non-numeric string makes
        // Long.parseLong throw NumberFormatException.
        if(ram==null){
            ram = "0";
        }
        // The raw value is multiplied by 1024 before FileSize formats it; for example, "65536"
        // becomes 67108864.
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_ram), new FileSize(Long.parseLong(ram) * 1024).toString()));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_mac), routerInfo.getMac()));
        String flash = routerInfo.getFlash();
        if(flash==null){
            flash = "0";
        }
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_flash), new FileSize(Long.parseLong(flash) * 1024).toString()));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_signal_2g), getString(R.string.router_info_router_signal_2g_support)));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_signal_5g), getString(R.string.router_info_router_signal_2g_support)));
        // Only the exact string "1" shows as connected; null or any other value shows as
        // disconnected.
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_antenna), "1".equals(routerInfo.getAntenna()) ? getString(R.string.router_info_router_antenna_connected) : getString(R.string.router_info_router_antenna_disconnected)));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_encrypt_method), routerInfo.getEncryptMethod()));
        infoItems.add(new RouterInfoItem(getString(R.string.router_info_router_encrypt_standard), routerInfo.getEncryptStandard()));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // In experience mode no fetch runs, and the rows keep the values built in onCreate.
        if(!RouterPrefs.loadFlagBoolean(this, "is_experience_mode")){
            requestRouterStatus();
        }
    }
    /**
     * 取路由器信息
     */
    private void requestRouterStatus() {
        new FetchRouterInfoAboutProfileTask(this).execute(new RouterInfoSaveCallback(this), new String[0]);
    }

    protected void refreshInfo(){
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(this);
        // When no current router exists, the existing rows are left unchanged.
        if(routerInfo!=null) {
            infoItems.clear();
            buildInfoItems(routerInfo);
            infoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isSlideBackStyle() {
        return true;
    }
}
