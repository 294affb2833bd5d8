/*
 * Base activity that adds slide transitions from the int extra "activity_slide_animation_style" in
 * its own intent. Style 1 is forward, 2 is back, 3 is both, and anything else, including a missing
 * extra that defaults to 0, adds no custom animation. Starting another activity uses the
 * slide-in-from-right pair for styles 1 and 3. finish uses the slide-in-from-left pair for styles
 * 2 and 3.
 */
package com.qihoo.srouter.activity;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.srouter.R;

public class SlideAnimActivity extends Activity {

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // overridePendingTransition is called after the start request because it applies to the
        // transition just requested.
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
        if (this.isSlideBackStyle() || this.isSlideFadeStyle()) {
            overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
        }
    }

    /**
     * Each style check reads getIntent afresh, so a subclass that calls setIntent changes the
     * animations used afterwards.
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
