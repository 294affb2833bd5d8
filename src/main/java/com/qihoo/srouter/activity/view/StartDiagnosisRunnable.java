/*
 * Posted by showFixSuccess to run startDiagnosis four seconds after a successful fix.
 */
package com.qihoo.srouter.activity.view;

class StartDiagnosisRunnable implements Runnable {
    final DiagnosisView owner;

    StartDiagnosisRunnable(DiagnosisView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startDiagnosis();
    }

}
