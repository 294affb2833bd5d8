/*
 * Dismiss-button action that shows the optimize-result layout again on its banner.
 */
package com.qihoo.srouter.activity.view;

class OptimizeAction implements ActionCallback {
    final BannerDiagnosisView owner;

    OptimizeAction(BannerDiagnosisView view) {
        this.owner = view;
    }

    @Override
    public void execute() {
        this.owner.showOptimizeResult();
    }
}
