/*
 * Result handler for the attack-log list on the guard detail screen. It first dismisses the status
 * view. On result code 0 it appends a non-empty list to attackLogs, or hides the list divider when
 * the list is null or empty. On failure it toasts the server message if there is one, and shows
 * nothing when the message is empty.
 */
package com.qihoo.srouter.activity;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.ToastHelper;

import java.util.List;

class SafeGuardSecurityListCallback extends ResultCallback {
    final SafeGuardDetailActivity activity;

    SafeGuardSecurityListCallback(SafeGuardDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void parseResponse(final int resultCode, final String message, Object result) {
        List list = (List) result;
        handleSecurityList(resultCode, message, list);
    }

    @Override
    public void onStart() {

    }

    public void handleSecurityList(final int resultCode, final String message, final List list) {
        activity.statusManager.dismiss();
        if (resultCode == 0){
            if (list != null && !list.isEmpty()) {
                // Items are appended after any entries already in attackLogs rather than replacing
                // them.
                activity.attackLogs.addAll(list);
            }
            else {
                activity.findViewById(R.id.id_security_list_devider).setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(message)) {
                ToastHelper.showBottomToast(activity.activity, message);
            }
        }
        // The last of the five loads: the groups go into the adapter and the empty state refreshes
        // on every outcome.
        activity.logAdapter.buildSections();
        activity.updateEmptyState();
    }
}
