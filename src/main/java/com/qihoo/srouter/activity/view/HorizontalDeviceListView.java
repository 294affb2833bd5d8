/*
 * Horizontal container with helpers for a device list: a backing list, item sizes from dimension
 * resources, a sound player, a click listener and references to an activity and a scroll view. It
 * can compute a random top margin for a child and build a randomly delayed fade-and-shrink
 * animation. All three constructors end in initView, so the sizes and the sound player exist
 * however the view is created.
 */
package com.qihoo.srouter.activity.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.SoundPlayer;
import com.qihoo.srouter.view.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class HorizontalDeviceListView extends LinearLayout {

    /**
     * getDeviceInfoList returns this list object itself, so callers change it in place.
     */
    private List deviceInfoList = new ArrayList();
    /**
     * Pixel widths come from dimension resources in initView.
     */
    private int itemWidth;
    private int itemPaddingBottom;

    private SoundPlayer helper;
    /**
     * Held only after setOnItemClickListener is called; null until then.
     */
    private WifiPowerListener itemClickListener;

    private HorizontalScrollView scrollView;


    private Activity activity;

    public HorizontalDeviceListView(Context context) {
        super(context);
        initView();
    }

    public HorizontalDeviceListView(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    public HorizontalDeviceListView(Context context, AttributeSet attr, int d) {
        super(context, attr, d);
        initView();
    }

    public void setOnItemClickListener(WifiPowerListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Reads pixel sizes from dimension resources and creates the sound player with this view's
     * context.
     */
    private void initView() {
        itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_device_list_item_width);
        itemPaddingBottom = getContext().getResources().getDimensionPixelSize(R.dimen.horizontal_device_list_paddingBottom);
        helper = new SoundPlayer(getContext());

    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setScrollView(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public List getDeviceInfoList() {
        return deviceInfoList;
    }

    /**
     * Returns a random offset from 0 up to, but not including, the view height minus the bottom
     * padding. Example: height 300 and padding 60 give 0 to 239. It depends on getHeight(), so it
     * needs a laid-out view.
     */
    private int getChildMargingTop() {
        int maxHeight = getHeight() - itemPaddingBottom;
        return (int) (Math.random() * maxHeight);
    }

    /**
     * Builds a 500 ms fade to transparent combined with a shrink toward the view's centre.
     * fillAfter is set on the alpha part only. Each call gets its own random start delay below
     * 1000 ms, so sets built for several children start at different times.
     */
    private AnimationSet getChildHideAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(500);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        AnimationSet animationSet = new AnimationSet(true);
        alphaAnimation.setFillAfter(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setStartOffset((long) (Math.random() * 1000));
        return animationSet;
    }

}
