/*
 * Wraps a header bar that already exists in a layout, searched under a given root view or in the
 * activity's own content. It exposes setters for the title, the subtitle, a right-hand button, the
 * back button and a combo flag. Every view is looked up once in initialize, so the layout must
 * already hold these ids when the object is built. After that, the setters only change text,
 * visibility or click handlers on the cached views.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class MyFileHeaderView implements View.OnClickListener {
    private Activity mActivity;
    private View mRootView;
    private View mHearder;
    private TextView mTitleText;
    private View mComboxFlag;
    private View mBackButton;
    private TextView mButton;
    private TextView mSubTitleText;
    private TextView mBackBtnText;

    View mButtonLayout;


    /**
     * mRootView is assigned before initialize runs because the lookup helper reads it to choose
     * where to search.
     */
    public MyFileHeaderView(Activity activity, View fromView) {
        mRootView = fromView;
        mActivity = activity;
        initialize();
    }

    /**
     * With no root view, lookups go to the activity, so its content view must be set before this
     * constructor runs or the cached views are null.
     */
    public MyFileHeaderView(Activity activity) {
        mActivity = activity;
        initialize();
    }

    private View findViewById(int resid) {
        return mRootView != null ? mRootView.findViewById(resid) : mActivity
                .findViewById(resid);
    }

    private void initialize() {
        mHearder = findViewById(R.id.activity_hearder);
        mTitleText = (TextView) findViewById(R.id.id_plugin_header_title_text);
        mButtonLayout = findViewById(R.id.id_plugin_header_btn_layout);
        mButton = (TextView) findViewById(R.id.id_plugin_header_btn);
        mBackButton = findViewById(R.id.id_plugin_header_back_btn);
        mSubTitleText = (TextView) findViewById(R.id.id_plugin_header_sub_title_text);
        mBackBtnText = (TextView) findViewById(R.id.head_back_text);
        mComboxFlag = findViewById(R.id.combox_flag);
    }

    public void setHearderTransparent() {
        mHearder.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setTitleText(CharSequence text) {
        mTitleText.setText(text);
    }

    public void setTitleText(int resId) {
        mTitleText.setText(resId);
    }

    public void setButtonText(CharSequence text) {
        mButton.setText(text);
    }

    public void setButtonText(int resId) {
        mButton.setText(resId);
    }

    /**
     * Shows or hides the whole button layout, not just its text; GONE also frees the space it took
     * in the header.
     */
    public void enableButton(boolean enable) {
        if (enable) {
            mButtonLayout.setVisibility(View.VISIBLE);
        } else {
            mButtonLayout.setVisibility(View.GONE);
        }

    }

    public void disableButton() {
        mButtonLayout.setVisibility(View.GONE);
    }

    public void enableBack(boolean enable) {
        if (!enable) {
            mBackButton.setVisibility(View.GONE);
        } else {
            mBackButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener goes on the surrounding layout, so a tap anywhere in it counts, not only on the
     * text.
     */
    public void setButtonOnClickListener(View.OnClickListener listener) {
        mButtonLayout.setOnClickListener(listener);
    }

    public void setBackButtonOnClickListener(View.OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    /**
     * Finishes the activity when this object is itself registered as a view's click listener.
     */
    @Override
    public void onClick(View v) {
        mActivity.finish();
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    /**
     * Fills the subtitle from a string resource, passing the used and total values as its two
     * format arguments in that order.
     */
    public void setSubTitle(String used_rom, String total_rom) {
        mSubTitleText.setText(mActivity.getString(R.string.myfile_top_bar_sub_title, used_rom, total_rom));
    }

    public void hideSubTitle() {
        mSubTitleText.setVisibility(View.GONE);
    }

    public void setBackBtnText(String defaultPath) {
        mBackBtnText.setText(defaultPath);
    }

    public void showComboxFlag() {
        mComboxFlag.setVisibility(View.VISIBLE);
    }

    public View getRightBtnLayout() {
        return mButtonLayout;
    }

}
