package com.qihoo.srouter.activity;

class WelcomeServiceStopTask implements Runnable {

    final WelcomeActivity activity;

    WelcomeServiceStopTask(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starts the welcome animation. The message handler holds work back until it has ended.
        this.activity.welcomeView.startWelcome();
    }
}
