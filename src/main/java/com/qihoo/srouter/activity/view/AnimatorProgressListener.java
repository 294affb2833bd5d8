package com.qihoo.srouter.activity.view;

class AnimatorProgressListener implements com.a.a.au {
    final GuestModeOpenButton owner;

    AnimatorProgressListener(GuestModeOpenButton owner) {
        this.owner = owner;
    }

    @Override
    public void a(com.a.a.an event) {
        // Whatever event.m() returns must be an Integer, or this cast throws.
        int timeDelta = (Integer) event.m();
        owner.progressBar.setProgress(timeDelta);
    }
}
