/*
 * Click handler for the dropdown footer, the "use other account" entry, that forwards the tap to
 * the owner's add-account listener. If no listener has been set, nothing happens.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final QuickLoginView owner;

    FooterClickListener(QuickLoginView quickLoginView) {
        this.owner = quickLoginView;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.addAccountListener != null) {
            this.owner.addAccountListener.onAccountClick(v);
        }
    }
}
