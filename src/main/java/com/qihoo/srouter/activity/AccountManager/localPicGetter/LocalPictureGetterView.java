/*
 * A picker panel with "take photo" and "select picture" children and a title. showPicker stores
 * the listener and fades the panel in. Tapping either child forwards to the listener and hides the
 * panel, while tapping the panel itself only hides it through ViewClickDelegate. The children are
 * looked up in onFinishInflate, so setTitle works only after inflation has finished.
 */
package com.qihoo.srouter.activity.AccountManager.localPicGetter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.srouter.R;

public class LocalPictureGetterView extends LinearLayout implements View.OnClickListener {

    private View selectPicView;
    private View takePhotoView;
    private PicturePickListener pickListener;
    private TextView titleView;

    public LocalPictureGetterView(Context context) {
        super(context);
    }

    public LocalPictureGetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public LocalPictureGetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        bindClick();
    }

    private void bindViews() {
        takePhotoView = findViewById(R.id.take_photo);
        selectPicView = findViewById(R.id.select_pic);
        // The layout must contain take_photo, select_pic and title_tv; a missing id leaves the
        // field null and the setOnClickListener calls below throw.
        titleView = (TextView) findViewById(R.id.title_tv);

        takePhotoView.setOnClickListener(this);
        selectPicView.setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    private void bindClick() {
        setOnClickListener(new ViewClickDelegate(this));
    }

    /**
     * Each call replaces the listener, so a tap goes to whoever showed the picker last.
     */
    public void showPicker(PicturePickListener pickListener) {
        this.pickListener = pickListener;

        setVisibility(View.VISIBLE);
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
    }

    public void hidePicker() {
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_photo:
                onTakePhotoClicked();
                break;
            case R.id.select_pic:
                onSelectPicClicked();
                break;
        }
    }

    /**
     * The panel hides even when no listener is set.
     */
    private void onTakePhotoClicked() {
        if (pickListener != null) {
            pickListener.onTakePhoto();
        }

        hidePicker();
    }

    private void onSelectPicClicked() {
        if (pickListener != null) {
            pickListener.onSelectPic();
        }

        hidePicker();
    }

}
