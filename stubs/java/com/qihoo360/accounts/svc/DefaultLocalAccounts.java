// Stands in for the accounts SDK's com.qihoo360.accounts.svc.DefaultLocalAccounts: the host app's
// own copy of its accounts, kept as JSON in the SDK's local preferences file.
package com.qihoo360.accounts.svc;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.accounts.Constant;
import com.qihoo360.accounts.QihooAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DefaultLocalAccounts implements QihooServiceController.IServiceHostCallback {

    private static final String KEY_ACCOUNTS = "accounts";

    /** An account already saved (same name and qid) is replaced, so its tokens are current. */
    @Override
    public synchronized void addAccount(Context context, QihooAccount account) {
        if (account == null) {
            return;
        }
        List<QihooAccount> list = load(context);
        list.remove(account);
        list.add(account);
        save(context, list);
    }

    @Override
    public synchronized void removeAccount(Context context, QihooAccount account) {
        List<QihooAccount> list = load(context);
        if (list.remove(account)) {
            save(context, list);
        }
    }

    @Override
    public synchronized QihooAccount[] getSavedAccounts(Context context) {
        List<QihooAccount> list = load(context);
        return list.toArray(new QihooAccount[list.size()]);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constant.LOCAL_SP_NAME, Context.MODE_PRIVATE);
    }

    private static List<QihooAccount> load(Context context) {
        List<QihooAccount> list = new ArrayList<QihooAccount>();
        try {
            JSONArray ja = new JSONArray(prefs(context).getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                list.add(new QihooAccount(jo.optString("account"), jo.optString("qid"), jo.optString("q"),
                        jo.optString("t"), jo.optBoolean("default"), jo.optString("data")));
            }
        } catch (JSONException e) {
            // a damaged list counts as empty
        }
        return list;
    }

    private static void save(Context context, List<QihooAccount> list) {
        JSONArray ja = new JSONArray();
        try {
            for (QihooAccount a : list) {
                JSONObject jo = new JSONObject();
                jo.put("account", a.mAccount);
                jo.put("qid", a.mQID);
                jo.put("q", a.mQ);
                jo.put("t", a.mT);
                jo.put("default", a.mIsDefault);
                jo.put("data", a.userDataJson());
                ja.put(jo);
            }
        } catch (JSONException e) {
            return;
        }
        prefs(context).edit().putString(KEY_ACCOUNTS, ja.toString()).commit();
    }
}
