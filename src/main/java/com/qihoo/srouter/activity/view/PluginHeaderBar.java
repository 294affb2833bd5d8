/*
 * Wraps an activity's plugin header views so callers can set the title, subtitle, back text, and
 * the header button's text, visibility and click listener. The constructor resolves every header
 * view once through findHeaderView. The setters then dereference those views without null checks,
 * so the layout must contain all of these ids. As an OnClickListener its default action finishes
 * the activity.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class PluginHeaderBar implements View.OnClickListener {

    private Activity activity;
    private View headerView;
    private TextView titleText;
    private TextView headerBtnText;
    private TextView backText;
    private TextView subTitleText;
    View headerBtnLayout;
    private View backBtn;
    private View customParent;
    private View comboxFlag;

    public PluginHeaderBar(Activity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * Searches customParent when it is set; otherwise searches the activity's whole view
     * hierarchy.
     */
    private View findHeaderView(int id) {
        if (customParent != null) {
            return customParent.findViewById(id);
        }
        return activity.findViewById(id);
    }

    /**
     * Lookups happen only here, so views swapped into the layout later are not picked up.
     */
    private void initViews() {
        headerView = findHeaderView(R.id.activity_hearder);
        titleText = (TextView) findHeaderView(R.id.id_plugin_header_title_text);
        headerBtnLayout = findHeaderView(R.id.id_plugin_header_btn_layout);
        headerBtnText = (TextView) findHeaderView(R.id.id_plugin_header_btn);
        backBtn = findHeaderView(R.id.id_plugin_header_back_btn);
        subTitleText = (TextView) findHeaderView(R.id.id_plugin_header_sub_title_text);
        backText = (TextView) findHeaderView(R.id.head_back_text);
        comboxFlag = findHeaderView(R.id.combox_flag);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setHeaderBtnText(CharSequence txt) {
        headerBtnText.setText(txt);
    }

    /**
     * Toggles headerBtnLayout, the same view used by setHeaderBtnListener and getHeaderBtnLayout.
     * GONE also frees its layout space.
     */
    public void setBackVisible(boolean visible) {
        if (visible) {
            headerBtnLayout.setVisibility(View.VISIBLE);
        } else {
            headerBtnLayout.setVisibility(View.GONE);
        }
    }

    public void setHeaderBtnListener(View.OnClickListener listener) {
        headerBtnLayout.setOnClickListener(listener);
    }

    public void setBackListener(View.OnClickListener backListener) {
        backBtn.setOnClickListener(backListener);
    }

    @Override
    public void onClick(View v) {
        // Default action
        activity.finish();
    }

    public void setSubTitleWithArgs(String firsetArg, String secondArg) {
        // Formats the myfile_top_bar_sub_title string resource with the two arguments, in order.
        String subTitle = activity.getString(R.string.myfile_top_bar_sub_title, firsetArg, secondArg);
        subTitleText.setText(subTitle);
    }

    public void hideSubTitle() {
        subTitleText.setVisibility(View.GONE);
    }

    public void setBackText(String titleStrForBack) {
        backText.setText(titleStrForBack);
    }

    public void showComboxFlag() {
        comboxFlag.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the clickable layout itself, so callers can change its visibility or listeners
     * directly.
     */
    public View getHeaderBtnLayout() {
        return headerBtnLayout;
    }
}
