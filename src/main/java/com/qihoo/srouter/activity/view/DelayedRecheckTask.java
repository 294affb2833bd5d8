/*
 * Runnable posted two seconds after a diagnosis with no warning or optimization; it resets the
 * wheel and leaves the optimizing state.
 */
package com.qihoo.srouter.activity.view;

class DelayedRecheckTask implements Runnable {
    final DiagnosisViewObserver owner;

    DelayedRecheckTask(DiagnosisViewObserver diagnosisViewObserver) {
        owner = diagnosisViewObserver;
    }

    @Override
    public void run() {
        owner.owner.wheelView.reset();
        owner.owner.showOptimizing(false);
    }
}
