/*
 * Dismiss-button action that redisplays the reoptimize layout on its banner.
 */
package com.qihoo.srouter.activity.view;

class ReoptimizeAction implements ActionCallback {
    final BannerDiagnosisView owner;

    ReoptimizeAction(BannerDiagnosisView view) {
        this.owner = view;
    }

    @Override
    public void execute() {
        this.owner.showReoptimize();
    }
}
