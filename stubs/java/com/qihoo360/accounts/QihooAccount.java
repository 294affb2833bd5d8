// Stands in for the accounts SDK's com.qihoo360.accounts.QihooAccount (outside code, not in the
// first commit): one signed-in user-centre account with its Q/T tokens and user data.
package com.qihoo360.accounts;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class QihooAccount implements Parcelable {

    public final String mAccount;
    public final String mQID;
    public final String mQ;
    public final String mT;
    public final boolean mIsDefault;
    private final Bundle mUserData;

    public QihooAccount(String account, String qid, String q, String t, boolean isDefault, Bundle userData) {
        mAccount = account;
        mQID = qid;
        mQ = q;
        mT = t;
        mIsDefault = isDefault;
        mUserData = userData != null ? new Bundle(userData) : new Bundle();
    }

    /**
     * The last argument is the user data as a JSON object of strings; null or bad JSON means none.
     */
    public QihooAccount(String account, String qid, String q, String t, boolean isDefault, String userDataJson) {
        this(account, qid, q, t, isDefault, toBundle(userDataJson));
    }

    private static Bundle toBundle(String json) {
        Bundle b = new Bundle();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = new JSONObject(json);
                Iterator<String> keys = jo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    b.putString(key, jo.optString(key));
                }
            } catch (JSONException e) {
                // no user data
            }
        }
        return b;
    }

    public String getAccount() {
        return mAccount;
    }

    public String getLoginEmail() {
        return mUserData.getString("key_loginemail");
    }

    public String getUserName() {
        return mUserData.getString("key_username");
    }

    public String getSecMobile() {
        return mUserData.getString("key_secmobile");
    }

    /** The user data as a JSON object of strings, the form the second constructor reads. */
    public String userDataJson() {
        JSONObject jo = new JSONObject();
        for (String key : mUserData.keySet()) {
            try {
                jo.put(key, mUserData.getString(key));
            } catch (JSONException e) {
                // skip
            }
        }
        return jo.toString();
    }

    /** Two accounts are the same account when the name and the qid agree; tokens may differ. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QihooAccount)) {
            return false;
        }
        QihooAccount a = (QihooAccount) o;
        return TextUtils.equals(mAccount, a.mAccount) && TextUtils.equals(mQID, a.mQID);
    }

    @Override
    public int hashCode() {
        return (mAccount == null ? 0 : mAccount.hashCode()) * 31 + (mQID == null ? 0 : mQID.hashCode());
    }

    @Override
    public String toString() {
        return "QihooAccount[" + mAccount + ", qid=" + mQID + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccount);
        dest.writeString(mQID);
        dest.writeString(mQ);
        dest.writeString(mT);
        dest.writeInt(mIsDefault ? 1 : 0);
        dest.writeBundle(mUserData);
    }

    public static final Parcelable.Creator<QihooAccount> CREATOR = new Parcelable.Creator<QihooAccount>() {
        @Override
        public QihooAccount createFromParcel(Parcel in) {
            return new QihooAccount(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readInt() != 0, in.readBundle(QihooAccount.class.getClassLoader()));
        }

        @Override
        public QihooAccount[] newArray(int size) {
            return new QihooAccount[size];
        }
    };
}
