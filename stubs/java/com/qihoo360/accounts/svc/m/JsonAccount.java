// Stands in for the accounts SDK's com.qihoo360.accounts.svc.m.JsonAccount: one stored account,
// the packages it is attached to and its extra user data, as JsonStore writes it.
package com.qihoo360.accounts.svc.m;

import android.content.pm.PackageInfo;

import com.qihoo360.accounts.QihooAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JsonAccount {

    QihooAccount mAccount;
    final Set<String> mPackages = new LinkedHashSet<String>();
    final List<UserDataEntry> mUserData = new ArrayList<UserDataEntry>();

    JsonAccount(QihooAccount account) {
        mAccount = account;
    }

    /** Packages no longer installed are dropped. */
    public JsonAccount(List<PackageInfo> packages, JSONObject jo) {
        mAccount = new QihooAccount(jo.optString("account"), jo.optString("qid"), jo.optString("q"),
                jo.optString("t"), jo.optBoolean("default"), jo.optString("data"));
        JSONArray pkgs = jo.optJSONArray("packages");
        for (int i = 0; pkgs != null && i < pkgs.length(); i++) {
            String pkg = pkgs.optString(i);
            if (isInstalled(packages, pkg)) {
                mPackages.add(pkg);
            }
        }
        JSONArray data = jo.optJSONArray("userdata");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject entry = data.optJSONObject(i);
            if (entry != null) {
                mUserData.add(new UserDataEntry(entry));
            }
        }
    }

    public JSONObject buildJSON(List<PackageInfo> packages) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("account", mAccount.mAccount);
            jo.put("qid", mAccount.mQID);
            jo.put("q", mAccount.mQ);
            jo.put("t", mAccount.mT);
            jo.put("default", mAccount.mIsDefault);
            jo.put("data", mAccount.userDataJson());
            JSONArray pkgs = new JSONArray();
            for (String pkg : mPackages) {
                if (isInstalled(packages, pkg)) {
                    pkgs.put(pkg);
                }
            }
            jo.put("packages", pkgs);
            JSONArray data = new JSONArray();
            for (UserDataEntry entry : mUserData) {
                data.put(entry.toJSONObject());
            }
            jo.put("userdata", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return jo;
    }

    /** How many packages the account is attached to. */
    public int getPackages() {
        return mPackages.size();
    }

    private static boolean isInstalled(List<PackageInfo> packages, String pkg) {
        if (packages != null) {
            for (PackageInfo pi : packages) {
                if (pi.packageName.equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }
}
