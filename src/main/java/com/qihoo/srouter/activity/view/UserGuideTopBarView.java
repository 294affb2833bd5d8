/*
 * Finds a guide top bar by id in the activity or in a given parent view and hides it at
 * construction. setIndex then highlights one numbered step by coloring its serial view and its
 * text view.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class UserGuideTopBarView {

    private Activity mActivity;

    private View mTopBarView;

    public UserGuideTopBarView(Activity activity) {
        mActivity = activity;
        mTopBarView = mActivity.findViewById(R.id.id_user_guide_topbar);
        initView();
    }

    public UserGuideTopBarView(Activity activity, View parent) {
        mActivity = activity;
        // Searches only within the given parent instead of the whole activity.
        mTopBarView = parent.findViewById(R.id.id_user_guide_topbar);
        initView();
    }

    private void initView() {
        mTopBarView.setVisibility(View.GONE);
    }

    /**
     * Only indexes 1 to 4 map to a view id; any other value leaves id at 0.
     */
    private TextView findCurrentSerialViewById(int idx) {
        int id = 0;
        switch (idx) {
            case 1:
                id = R.id.id_guide_serial_1;
                break;
            case 2:
                id = R.id.id_guide_serial_2;
                break;
            case 3:
                id = R.id.id_guide_serial_3;
                break;
            case 4:
                id = R.id.id_guide_serial_4;
                break;
        }

        return (TextView)mTopBarView.findViewById(id);
    }

    private TextView findCurrentTextViewById(int idx) {
        int id = 0;
        switch (idx) {
            case 1:
                id = R.id.id_guide_text_1;
                break;
            case 2:
                id = R.id.id_guide_text_2;
                break;
            case 3:
                id = R.id.id_guide_text_3;
                break;
            case 4:
                id = R.id.id_guide_text_4;
                break;
        }

        return (TextView)mTopBarView.findViewById(id);
    }

    public void setIndex(int idx) {
        // Colors are only ever set and never cleared, so steps highlighted earlier keep their
        // color.
        findCurrentSerialViewById(idx).setTextColor(0xFF60BC64);
        findCurrentTextViewById(idx).setTextColor(0xFF60BC64);
    }
}
