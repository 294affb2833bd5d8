/*
 * Copies each animated value into the popup's progress field, percent text and progress bar.
 */
package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.R;

class ProgressUpdateListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final FireWallInfoPopup owner;

    ProgressUpdateListener(FireWallInfoPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        try {
            // Parsed from the value's string form. Any failure skips the rest of that frame
            // without notice.
            owner.progress = Integer.parseInt(animation.getAnimatedValue().toString());
            owner.progressText.setText(owner.activity.getString(R.string.fire_wall_update_progress, owner.progress) + "%");
            owner.progressBar.setProgress(owner.progress);
        } catch (Exception e) {}
    }
}
