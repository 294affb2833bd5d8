/*
 * Callback through which the quick-login view reports a tapped login button or an "other account"
 * entry to its host.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

public interface AccountClickListener {
    void onAccountClick(View view);
}
