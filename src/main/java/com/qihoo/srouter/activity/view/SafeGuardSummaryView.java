/*
 * Fills the summary screen for one guard type. initViews runs once from the constructor and picks
 * the banner logo and a fixed list of item titles. refresh can run at any later time and rewrites
 * only the blocked-count text from the current router. The views are looked up in the activity, so
 * its layout must be set before construction.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.env.SafeGuardType;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

/**
 * Body of the summary screen for one guard: the guard type (see SafeGuardType) picks the banner
 * logo and the list of what the guard checks; refresh shows how many threats it has blocked.
 * Types other than the bad-URL, anti-theft and DNS guards show an empty list and no count.
 */
public class SafeGuardSummaryView {

    private Activity activity;
    /**
     * One of the SafeGuardType constants, fixed for the life of the view.
     */
    private int guardType;
    private ImageView bannerLogo;
    private TextView countText;
    private ListView itemList;

    public SafeGuardSummaryView(Activity activity, int guardType) {
        this.activity = activity;
        this.guardType = guardType;
        initViews();
    }

    private void initViews() {
        bannerLogo = (ImageView) activity.findViewById(R.id.safe_guard_summary_banner_logo2);
        countText = (TextView) activity.findViewById(R.id.id_safe_guard_summary_banner_desc1);
        itemList = (ListView) activity.findViewById(R.id.id_safe_guard_summary_list);

        // Starts empty so an unknown type still gets an adapter, with no rows.
        String[] itemTitles = new String[0];
        switch (guardType) {
            case SafeGuardType.TYPE_BAD_URL:
                // The bad-URL type keeps the banner logo the layout already has.
                itemTitles = activity.getResources().getStringArray(R.array.safe_guard_type_lanjie);
                break;
            case SafeGuardType.TYPE_ANTI_THEFT:
                itemTitles = activity.getResources().getStringArray(R.array.safe_guard_type_daohao2);
                bannerLogo.setImageResource(R.drawable.ic_safe_guard_summary_daohao_banner_logo);
                break;
            case SafeGuardType.TYPE_ANTI_DNS_HACKING:
                itemTitles = activity.getResources().getStringArray(R.array.safe_guard_type_dns2);
                bannerLogo.setImageResource(R.drawable.ic_safe_guard_summary_dns_banner_logo);
                break;
            default:
                break;
        }
        // The adapter is built once here; refresh never touches the list.
        itemList.setAdapter(new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, itemTitles));
    }

    /**
     * Reads the current router again on each call; without one, or for another guard type, the
     * count text is cleared.
     */
    public void refresh() {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        // -1 means there is no count to show; it stays -1 without a router or for an unknown type.
        int count = -1;
        if (routerInfo != null) {
            switch (guardType) {
                case SafeGuardType.TYPE_BAD_URL:
                    count = routerInfo.getIntercepts();
                    break;
                case SafeGuardType.TYPE_ANTI_THEFT:
                    count = routerInfo.getStatAntiHackCount();
                    break;
                case SafeGuardType.TYPE_ANTI_DNS_HACKING:
                    count = routerInfo.getStatAntiDnsHackCount();
                    break;
                default:
                    break;
            }
        }
        // A negative count from the router is cleared the same way. Example: the anti-theft type
        // with a stat of 5 fills the format string with "5".
        if (count < 0) {
            countText.setText("");
        } else {
            countText.setText(activity.getString(R.string.safe_guard_bad_url_intercept_count,
                    String.valueOf(count)));
        }
    }
}
