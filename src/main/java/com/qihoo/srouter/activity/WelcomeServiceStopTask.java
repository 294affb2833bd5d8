package com.qihoo.srouter.activity;

class WelcomeServiceStopTask implements Runnable {

    final WelcomeActivity activity;

    WelcomeServiceStopTask(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stops the welcome view. The message handler holds work back while that view is
        // animating.
        this.activity.welcomeView.stop();
    }
}
