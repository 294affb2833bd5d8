/*
 * Handles taps on rows of the quick-login account dropdown. A row whose view carries a
 * QihooAccount tag becomes the current selection, shown as text on the owner's account name field
 * and stored as that field's tag. Every tap, with or without an account, closes the dropdown.
 */
package com.qihoo.srouter.activity.view;

import android.view.View;
import android.widget.AdapterView;

import com.qihoo360.accounts.QihooAccount;

class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final QuickLoginView owner;

    AccountItemClickListener(QuickLoginView quickLoginView) {
        this.owner = quickLoginView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        QihooAccount account = (QihooAccount) view.getTag();
        // A row with no account tag keeps the previous selection.
        if (account != null) {
            this.owner.accountName.setText(account.getAccount());
            this.owner.accountName.setTag(account);
        }
        this.owner.hideDropdown();
    }
}
