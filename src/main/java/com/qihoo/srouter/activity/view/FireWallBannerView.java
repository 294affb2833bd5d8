/*
 * Wraps four banner images found under a given view and switches them between two display states:
 * the first three shown with the second one's frame animation running, or only the fourth shown.
 */
package com.qihoo.srouter.activity.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.srouter.R;

public class FireWallBannerView implements View.OnClickListener {

    private ImageView banner1;

    private ImageView banner2;

    private ImageView banner3;

    private ImageView banner4;

    private View view;

    private Context context;

    /**
     * The context comes from the given view, and all four images must exist under it.
     */
    public FireWallBannerView(View v) {
        this.context = v.getContext();
        this.view = v;
        bindViews();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fire_wall_close) {

        }
    }


    private void bindViews() {
        banner1 = (ImageView) view.findViewById(R.id.fire_wall_banner_iv1);
        banner2 = (ImageView) view.findViewById(R.id.fire_wall_banner_iv2);
        banner3 = (ImageView) view.findViewById(R.id.fire_wall_banner_iv3);
        banner4 = (ImageView) view.findViewById(R.id.fire_wall_banner_iv4);
    }

    /**
     * banner2's drawable must be an AnimationDrawable, or the cast fails; start() runs its frames.
     */
    public void showBanners() {
        banner1.setVisibility(View.VISIBLE);
        banner2.setVisibility(View.VISIBLE);
        banner3.setVisibility(View.VISIBLE);
        banner4.setVisibility(View.GONE);
        AnimationDrawable banner2AnimDrawable = (AnimationDrawable) banner2.getDrawable();
        banner2AnimDrawable.start();
    }

    /**
     * Reverse state: hides the first three banners and shows the fourth.
     */
    public void hideBanners() {
        banner1.setVisibility(View.GONE);
        banner2.setVisibility(View.GONE);
        banner3.setVisibility(View.GONE);
        banner4.setVisibility(View.VISIBLE);
        banner2.clearAnimation();
    }
}
