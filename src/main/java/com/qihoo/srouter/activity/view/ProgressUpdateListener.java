package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.R;

class ProgressUpdateListener implements com.qihoo.srouter.comp.ValueAnimator.z {
    final FireWallInfoPopup owner;

    ProgressUpdateListener(FireWallInfoPopup owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.qihoo.srouter.comp.ValueAnimator.s animation) {
        try {
            // The animated value is parsed from its string form; if parsing fails, progress and
            // views stay unchanged.
            owner.progress = Integer.parseInt(animation.g().toString());
            owner.progressText.setText(owner.activity.getString(R.string.fire_wall_update_progress, owner.progress) + "%");
            owner.progressBar.setProgress(owner.progress);
        } catch (Exception e) {}
    }
}
