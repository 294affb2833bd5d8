/*
 * Dismiss-button action that redisplays the partial-diagnosis layout on its banner.
 */
package com.qihoo.srouter.activity.view;

class PartDiagnosisAction implements ActionCallback {
    final BannerDiagnosisView owner;

    PartDiagnosisAction(BannerDiagnosisView view) {
        this.owner = view;
    }

    @Override
    public void execute() {
        this.owner.showPartDiagnosisDone();
    }
}
