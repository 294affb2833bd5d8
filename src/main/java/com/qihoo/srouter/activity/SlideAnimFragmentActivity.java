/*
 * Applies the same slide-transition rules on a support FragmentActivity. The launching intent's
 * "activity_slide_animation_style" extra selects forward (1), back (2) or both (3); 0 or a missing
 * extra gives no custom animation. startActivity and startActivityForResult apply the
 * right-to-left pair after starting. finish applies the left-to-right pair after finishing.
 */
package com.qihoo.srouter.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.qihoo.srouter.R;

public class SlideAnimFragmentActivity extends FragmentActivity {

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (this.isSlideForwardStyle() || this.isSlideFadeStyle()) {
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (this.isSlideForwardStyle() || this.isSlideFadeStyle()) {
            overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden after super.finish, so it replaces the one set up for the
        // finish just requested.
        if (this.isSlideBackStyle() || this.isSlideFadeStyle()) {
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        }
    }

    /**
     * Read from the current intent on each call, so the result follows any later setIntent.
     */
    public boolean isSlideBackStyle() {
        int style = this.getIntent().getIntExtra(
                "activity_slide_animation_style", 0);
        return style == 2;
    }

    public boolean isSlideForwardStyle() {
        int style = this.getIntent().getIntExtra(
                "activity_slide_animation_style", 0);
        return style == 1;
    }
    
    public boolean isSlideFadeStyle() {
        int style = this
                .getIntent()
                .getIntExtra(
                        "activity_slide_animation_style",
                        0);
        return style == 3;
    }

}
