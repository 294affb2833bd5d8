/*
 * Shows or hides the intercept summary: each refresh asks OnlineManager for the current router,
 * then either hides the layout or fills the count from getIntercepts.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.OnlineManager;

/**
 * Summary above the guard list of the protection screen: the number of threats the current
 * router has intercepted. The activity's layout must hold the summary views before construction.
 */
public class SafeGuardView {

    private Activity activity;
    private View summaryLayout;
    private TextView countText;

    public SafeGuardView(Activity activity) {
        this.activity = activity;
        summaryLayout = activity.findViewById(R.id.id_safe_guard_summary_layout);
        countText = (TextView) activity.findViewById(R.id.id_safe_guard_summary_count);
    }

    /**
     * Reads the current router again on each call. Without a router the summary is hidden.
     */
    public void refresh() {
        RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(activity);
        if (routerInfo == null) {
            summaryLayout.setVisibility(View.GONE);
            return;
        }
        // Html.fromHtml renders any markup in the formatted resource. Example: 12 intercepts fill
        // the string with 12.
        countText.setText(Html.fromHtml(activity.getString(R.string.safe_guard_intercept_count,
                routerInfo.getIntercepts())));
        // The layout is made visible only after the text is set, so a summary hidden earlier never
        // shows an old count.
        summaryLayout.setVisibility(View.VISIBLE);
    }
}
