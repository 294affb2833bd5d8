/*
 * Dismiss-button action that redisplays the partial-optimize layout on its banner.
 */
package com.qihoo.srouter.activity.view;

class PartOptimizeAction implements ActionCallback {
    final BannerDiagnosisView owner;

    PartOptimizeAction(BannerDiagnosisView view) {
        this.owner = view;
    }

    @Override
    public void execute() {
        this.owner.showPartOptimizeDone();
    }
}
