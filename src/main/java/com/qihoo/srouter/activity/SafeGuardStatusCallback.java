/*
 * Reply handler for the status request: after the shared handling it clears SafeGuardActivity's
 * statusRequest field.
 */
package com.qihoo.srouter.activity;

/**
 * The answer to SafeGuardActivity's status request: applied as the first request's, then the
 * request is let go.
 */
class SafeGuardStatusCallback extends SafeGuardRequestCallback {

    SafeGuardStatusCallback(SafeGuardActivity activity) {
        super(activity);
    }

    @Override
    public void parseResponse(int resultCode, String message, Object result) {
        super.parseResponse(resultCode, message, result);
        // The field is cleared whatever the outcome, failure included.
        activity.statusRequest = null;
    }
}
