// Stands in for the accounts SDK's com.qihoo360.accounts.cli.CsStore: keeps the blacklist of
// account services that the user centre did not confirm, in a JSON file of the app.
package com.qihoo360.accounts.cli;

import android.content.Context;

import com.qihoo360.accounts.Constant;
import com.qihoo360.accounts.cli.RegisteredServicesCache.ServiceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class CsStore {

    private static File file(Context context) {
        return new File(context.getFilesDir(), Constant.CS_AUTH_FILE_NAME);
    }

    /** A missing or unreadable file leaves the map as it was. */
    public static void loadBlackList(Context context, Map<String, SSOServerInfo> blackList) {
        File f = file(context);
        if (!f.exists()) {
            return;
        }
        try {
            FileInputStream in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            in.close();
            JSONArray ja = new JSONArray(new String(data, 0, n, "UTF-8"));
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                String pkg = jo.getString("pkg");
                blackList.put(pkg, new SSOServerInfo(pkg, jo.optInt("ver")));
            }
        } catch (IOException e) {
            // keep what was read
        } catch (JSONException e) {
            // keep what was read
        }
    }

    /** Replaces the stored list. */
    public static void saveBlackList(Context context, List<ServiceInfo<QihooServiceDescription>> services) {
        JSONArray ja = new JSONArray();
        try {
            for (ServiceInfo<QihooServiceDescription> s : services) {
                JSONObject jo = new JSONObject();
                jo.put("pkg", s.type.packageName);
                jo.put("ver", s.type.svcVersion);
                ja.put(jo);
            }
            FileOutputStream out = new FileOutputStream(file(context));
            out.write(ja.toString().getBytes("UTF-8"));
            out.close();
        } catch (JSONException e) {
            // not written
        } catch (IOException e) {
            // not written
        }
    }
}
