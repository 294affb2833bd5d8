package com.qihoo.srouter.activity.view;

class ChannelProgressListener implements com.a.a.au {
    final ChannelStateView owner;

    ChannelProgressListener(ChannelStateView owner) {
        this.owner = owner;
    }

    /**
     * The update value must be an Integer, or the cast throws.
     */
    @Override
    public void a(com.a.a.an paramProgressUpdateEvent) {
        owner.bgCircle.setProgress(((Integer) paramProgressUpdateEvent.m())
                .intValue());
    }

}
