/*
 * Splits ResultCallback's outcome in two by testing the code alone. The message is never passed
 * on, and onFail always receives null.
 */
package com.qihoo.srouter.task;

/**
 * A callback that sees only the outcome: onResult gets the parsed data when the request succeeded
 * (code 0), onFail is called for any other code.
 */
public abstract class UpdateSubscriber<T> extends ResultCallback<T> {

    public abstract void onResult(T result);

    public abstract void onFail(Void result);

    @Override
    public void parseResponse(int code, String msg, T data) {
        if (code == 0) {
            onResult(data);
        } else {
            onFail(null);
        }
    }
}
