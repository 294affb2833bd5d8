/*
 * Loads router speed history from "router/getSpeed" and converts it into two chart series. Both
 * parameter maps take interval, count and type from the first three call arguments, and the remote
 * map also adds router_id and qt. doPostExecute logs the payload and runs paseBands on "bands" and
 * then "upbands". Each number becomes a DateValueEntity whose value is converted through
 * parseSpeed and whose position steps by 4.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.comp.chart.DateValueEntity;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.FileSizeValue;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryHistoryDownloadSpeed extends AbsLocalRemoteAsyncTask<List<List<DateValueEntity>>> {

    private static final String TAG = "QueryHistoryDownloadSpeed";

    public QueryHistoryDownloadSpeed(Context context) {

        super(context);
    }

    @Override
    public TreeMap<String, String> getRemoteParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        // At least three arguments are required; with fewer, building the map throws
        // ArrayIndexOutOfBoundsException.
        String interval = (String) params[0];
        paramMap.put("interval", interval);
        paramMap.put("count", params[1]);
        paramMap.put("type", params[2]);
        final UserInfo userInfo = OnlineManager.getUserInfo(getContext());
        final RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
        if ((null != userInfo) && (null != routerInfo)) {
            paramMap.put("router_id", routerInfo.getRouterId());
            paramMap.put("qt", userInfo.getCookieQT());
        }
        return paramMap;
    }

    @Override
    public TreeMap<String, String> getLocalParam(String... params) {
        TreeMap<String, String> paramMap = new TreeMap<String, String>();
        String interval = (String) params[0];
        paramMap.put("interval", interval);
        paramMap.put("count", params[1]);
        paramMap.put("type", params[2]);
        return paramMap;
    }

    @Override
    protected List<List<DateValueEntity>> doPostExecute(int stCode, String stMsg,
            Object vdataObj) {
        super.doPostExecute(stCode, stMsg, vdataObj);
        // Index 0 holds the "bands" series and index 1 the "upbands" series; the outer list is
        // empty when the payload is not a JSON object.
        final List<List<DateValueEntity>>ret = new ArrayList<List<DateValueEntity>>();

        final JSONObject retData = JsonUtil.asJsonObject(vdataObj);
        if (null != retData) {
            LogUtil.d(TAG, "doPostExecute retData = " + retData.toString());
            ret.add(paseBands(retData.optJSONArray("bands")));
            ret.add(paseBands(retData.optJSONArray("upbands")));
        }
        return ret;
    }

    private List<DateValueEntity> paseBands(JSONArray bandsArray){
        List<DateValueEntity> bands = new ArrayList<DateValueEntity>();
        
        // A missing or empty array yields an empty series, so the outer list still has two entries
        // in that case.
        if (bandsArray == null || bandsArray.length()<=0) return bands;
        final int count = bandsArray.length();
        int dataCount = 0;
        int step = 4;
        for(int i = 0; i < count; i++) {
            DateValueEntity entity;
            try {
                // getLong throws for non-numeric entries, and those entries are silently skipped;
                // for example [100, "x", 300] gives two points at positions 0 and 8.
                long data = bandsArray.getLong(i);
                // The raw number is kept in valueOrg, while the entity's value is the converted
                // float and its position is dataCount.
                entity = new DateValueEntity(parseSpeed(data), dataCount);
                entity.valueOrg = data;
                bands.add(entity);
            } catch (Exception e) {
            }
            
            // the position advances even for entries that could not be parsed
            dataCount += step;
        }
        
        return bands;
    }
    @Override
    public String getUrlSuffix() {

        return "router/getSpeed";
    }
    
    public static float parseSpeed(long speed) {
        // The speed goes through FileSizeValue with 2 as the second argument, and its string value
        // is parsed back as a float; a result that is not a plain number makes parseFloat throw
        // NumberFormatException.
        FileSizeValue value = new FileSizeValue(speed, 2);
        return Float.parseFloat(value.getValue());
    }

}
