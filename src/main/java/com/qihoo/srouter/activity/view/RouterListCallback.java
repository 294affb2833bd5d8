package com.qihoo.srouter.activity.view;

import com.qihoo.srouter.task.ResultCallback;

import java.util.List;

/**
 * Averages the first series of a successful result, a list of DateValueEntity. Errors, empty results
 * and an empty first series leave the display unchanged.
 */
class RouterListCallback extends ResultCallback {
    final MyRouterView view;

    RouterListCallback(MyRouterView view) {
        this.view = view;
    }

    @Override
    public void parseResponse(final int errorCode, final String errorMsg, Object data) {
        onRouterListLoaded(errorCode, errorMsg, (List<Object>) data);
    }

    public void onRouterListLoaded(int errorCode, String msg, List<Object> data) {
        if (errorCode == 0 && data != null && data.size() > 0) {
            List<Object> list = (List<Object>) data.get(0);
            if (list != null && list.size() > 0) {
                view.updateAverageSpeed(list);
            }
        }
    }
}
