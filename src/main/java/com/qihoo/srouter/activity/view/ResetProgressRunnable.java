/*
 * Swaps the loading layout for the progress layout, sets the text to the 0% format, and then
 * starts the popup's progress animation.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

import com.qihoo.srouter.R;

/**
 * 重置进度显示并开始进度动画
 */
class ResetProgressRunnable implements Runnable {
    final FireWallInfoPopup owner;

    ResetProgressRunnable(FireWallInfoPopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadingLayout.setVisibility(View.GONE);
        owner.progressLayout.setVisibility(View.VISIBLE);
        owner.progressText.setText(owner.activity.getString(R.string.fire_wall_update_progress, 0) + "%");
        owner.startProgressAnimation();
    }
}
