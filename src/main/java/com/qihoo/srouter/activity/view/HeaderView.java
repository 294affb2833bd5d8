/*
 * Wraps the shared header bar of a screen: a title, a back button, a text button and an icon
 * button. All child views are looked up once at construction, either under a given root view or in
 * the activity's layout. The back button finishes the activity unless setBackClickListener
 * replaces that behavior. The text button starts hidden. Showing the icon button hides the text
 * button, so only one of the two right-side controls appears at a time.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class HeaderView implements View.OnClickListener {
    private Activity activity;
    private View backButton;
    /**
     * Package-private, unlike the other views, so classes in this package can reach the text
     * button layout directly.
     */
    View headerBtnLayout;
    private TextView headerBtn;
    private View headerIconLayout;
    private ImageView headerBtnIcon;
    private View headerRoot;
    private TextView titleText;
    private View rootView;

    public HeaderView(Activity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
        initViews();
    }

    /**
     * Leaves rootView null, so every lookup goes through the activity's content view.
     */
    public HeaderView(Activity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * A non-null root view takes priority, which lets the header sit inside an inflated layout
     * instead of the activity's own view tree.
     */
    private View findView(int id) {
        return rootView != null ? rootView.findViewById(id) : activity.findViewById(id);
    }

    private void initViews() {
        headerRoot = findView(R.id.activity_hearder);
        titleText = (TextView) findView(R.id.id_plugin_header_title_text);
        headerBtnLayout = findView(R.id.id_plugin_header_btn_layout);
        headerBtn = (TextView) findView(R.id.id_plugin_header_btn);
        headerBtnIcon = (ImageView) findView(R.id.id_plugin_header_iv_btn);
        headerIconLayout = findView(R.id.id_plugin_header_iv_btn_layout);
        // The text button stays hidden until setBtnLayoutVisible(true) or a later call makes it
        // visible.
        headerBtnLayout.setVisibility(View.GONE);

        backButton = findView(R.id.id_plugin_header_back_btn);
        // Default back behavior is handled by onClick, which finishes the activity.
        backButton.setOnClickListener(this);
    }

    public void clearHeaderBackground() {
        // Color 0 is fully transparent ARGB, so the header shows whatever is behind it.
        headerRoot.setBackgroundColor(0);
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitleRes(int strId) {
        titleText.setText(strId);
    }

    public void setBtnText(CharSequence text) {
        headerBtn.setText(text);
    }

    public void setBtnTextRes(int strId) {
        headerBtn.setText(strId);
    }

    public void setBtnIcon(Drawable drawable) {
        headerBtnIcon.setImageDrawable(drawable);
    }

    public void setBtnLayoutVisible(boolean visible) {
        if (visible) {
            headerBtnLayout.setVisibility(View.VISIBLE);
        } else {
            headerBtnLayout.setVisibility(View.GONE);
        }
    }

    public void showRightButtons() {
        setRightVisible(true);
    }

    /**
     * Showing the icon also hides the text button. Hiding the icon does not bring the text button
     * back; call setBtnLayoutVisible for that.
     */
    public void setRightVisible(boolean visible) {
        if (visible) {
            headerIconLayout.setVisibility(View.VISIBLE);
            headerBtnIcon.setVisibility(View.VISIBLE);
            headerBtnLayout.setVisibility(View.GONE);
        } else {
            headerIconLayout.setVisibility(View.GONE);
            headerBtnIcon.setVisibility(View.GONE);
        }
    }

    public void setBackVisible(boolean visible) {
        if (!visible) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        headerBtnLayout.setOnClickListener(listener);
    }

    public void setIconClickListener(View.OnClickListener listener) {
        headerIconLayout.setOnClickListener(listener);
    }

    /**
     * Exposes the icon container, for example so callers can anchor a popup to it.
     */
    public View getIconLayout() {
        return this.headerIconLayout;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    /**
     * Replaces the default finish behavior set in initViews.
     */
    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
