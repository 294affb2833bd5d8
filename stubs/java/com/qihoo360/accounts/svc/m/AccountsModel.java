// Stands in for the accounts SDK's com.qihoo360.accounts.svc.m.AccountsModel: the account
// service's store of shared accounts (encrypted by JsonStore). Every change is written at once and
// announced with com.qihoo360.accounts.action.ACCOUNTS_UPDATED.
package com.qihoo360.accounts.svc.m;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.accounts.Constant;
import com.qihoo360.accounts.QihooAccount;

import java.util.ArrayList;
import java.util.Iterator;

public class AccountsModel {

    private final Context mContext;
    private final ArrayList<JsonAccount> mAccounts = new ArrayList<JsonAccount>();

    public AccountsModel(Context context) {
        mContext = context;
        JsonStore.loadAccounts(context, mAccounts);
    }

    /** Every stored account is shared with every allowed app. */
    public synchronized QihooAccount[] getAccounts(String packageName) {
        QihooAccount[] result = new QihooAccount[mAccounts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = mAccounts.get(i).mAccount;
        }
        return result;
    }

    /** Adds the account for the package, or takes the new tokens of an account already stored. */
    public synchronized boolean attachAccount(QihooAccount account, String packageName) {
        JsonAccount stored = find(account);
        int reason = Constant.REASON_ACCOUNTS_UPDATE_UPDATED;
        if (stored == null) {
            stored = new JsonAccount(account);
            mAccounts.add(stored);
            reason = Constant.REASON_ACCOUNTS_UPDATE_ADDED;
        } else {
            stored.mAccount = account;
        }
        stored.mPackages.add(packageName);
        changed(reason, account);
        return true;
    }

    /**
     * The app signs out of the account. It stays stored, one of the accounts offered for quick
     * login, until it is removed (removeAccount) or no app it was used with is installed (the
     * package overload). False when not stored.
     */
    public synchronized boolean detachAccount(QihooAccount account, String packageName) {
        JsonAccount stored = find(account);
        if (stored == null) {
            return false;
        }
        changed(Constant.REASON_ACCOUNTS_UPDATE_UPDATED, account);
        return true;
    }

    /** A removed package lets go of every account. */
    public synchronized void detachAccount(String packageName) {
        boolean any = false;
        Iterator<JsonAccount> it = mAccounts.iterator();
        while (it.hasNext()) {
            JsonAccount stored = it.next();
            if (stored.mPackages.remove(packageName)) {
                any = true;
                if (stored.getPackages() == 0) {
                    it.remove();
                }
            }
        }
        if (any) {
            changed(Constant.REASON_ACCOUNTS_UPDATE_REMOVED, null);
        }
    }

    public synchronized void removeAccount(QihooAccount account) {
        JsonAccount stored = find(account);
        if (stored != null) {
            mAccounts.remove(stored);
            changed(Constant.REASON_ACCOUNTS_UPDATE_REMOVED, account);
        }
    }

    public synchronized String getUserData(QihooAccount account, String key) {
        JsonAccount stored = find(account);
        if (stored != null) {
            for (UserDataEntry entry : stored.mUserData) {
                if (entry.equals(key)) {
                    return entry.mValue;
                }
            }
        }
        return null;
    }

    /** A null value removes the key. Nothing happens for an account not stored. */
    public synchronized void setUserData(QihooAccount account, String key, String value) {
        JsonAccount stored = find(account);
        if (stored == null) {
            return;
        }
        UserDataEntry found = null;
        for (UserDataEntry entry : stored.mUserData) {
            if (entry.equals(key)) {
                found = entry;
            }
        }
        if (value == null) {
            stored.mUserData.remove(found);
        } else if (found != null) {
            found.mValue = value;
            found.updateTimestamp();
        } else {
            stored.mUserData.add(new UserDataEntry(key, value));
        }
        changed(Constant.REASON_ACCOUNTS_UPDATE_USERDATA_UPDATE, account);
    }

    private JsonAccount find(QihooAccount account) {
        for (JsonAccount stored : mAccounts) {
            if (stored.mAccount.equals(account)) {
                return stored;
            }
        }
        return null;
    }

    private void changed(int reason, QihooAccount account) {
        JsonStore.storeAccounts(mContext, mAccounts);
        Intent intent = new Intent(Constant.ACTION_ACCOUNTS_UPDATED);
        intent.putExtra(Constant.KEY_ACCOUNTS_UPDATE_REASON, reason);
        intent.putExtra(Constant.KEY_ACCOUNTS_CHANGED_ACCOUNT, account != null ? account.hashCode() : 0);
        mContext.sendBroadcast(intent);
    }
}
