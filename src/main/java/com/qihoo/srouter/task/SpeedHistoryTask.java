/*
 * Fetches speed history from router/getSpeed and turns it into chart points. Both builders need
 * interval, count and type as the first three arguments, and the remote one also adds router_id
 * and qt. parseSpeedResponse returns two point lists, download from bands and then upload from
 * upbands. Each is built by parseBands, with toSpeedValue converting every raw value.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.comp.chart.DateValueEntity;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.model.UserInfo;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpeedHistoryTask extends RouterTask {


	public SpeedHistoryTask(Context context) {
		super(context);

	}

	@Override
	public TreeMap buildRemoteParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("interval", params[0]);
		prms.put("count", params[1]);
		prms.put("type", params[2]);

		UserInfo userInfo = OnlineManager.getUserInfo(getContext());
		RouterInfo routerInfo = OnlineManager.getCurrentRouterInfo(getContext());
		if (userInfo != null && routerInfo != null) {
			prms.put("router_id", routerInfo.getRouterId());
			prms.put("qt", userInfo.getQt());
		}
		return prms;
	}

	@Override
	public TreeMap buildLocalParams(String... params) {
		TreeMap<String, Object> prms = new TreeMap<String, Object>();
		prms.put("interval", params[0]);
		prms.put("count", params[1]);
		prms.put("type", params[2]);
		return prms;
	}

	@Override
	public String getApiPath() {
		return "router/getSpeed";
	}

	@Override
	protected Object parseResponse(int code, String msg, Object vdata) {
		return parseSpeedResponse(code, msg, vdata);
	}

	/**
	 * If vdata is not a JSON object the outer list is empty; otherwise it always has two entries,
	 * each empty when its array is missing.
	 */
	protected List parseSpeedResponse(int code, String msg, Object vdata) {
		super.parseResponse(code, msg, vdata);
		List bandsList = new ArrayList();
		JSONObject vobj = JsonUtil.asJsonObject(vdata);
		if (vobj != null) {
			Logger.debug("QueryHistoryDownloadSpeed", "doPostExecute retData = "
					+ vobj.toString());
			bandsList.add(parseBands(vobj.optJSONArray("bands")));
			bandsList.add(parseBands(vobj.optJSONArray("upbands")));
		}
		return bandsList;
	}

	private List parseBands(JSONArray arr) {
		List data = new ArrayList();
		if (null != arr && arr.length() > 0) {
			final int lim = arr.length();
			// j is the x position and grows by 4 per element, so indexes 0, 1 and 2 give 0, 4 and
			// 8; it also advances past values that fail, leaving a gap.
			for (int i = 0, j = 0; i < lim; ++i, j += 4) {
				try {
					long value = arr.getLong(i);
					DateValueEntity charpot = new DateValueEntity((toSpeedValue(value)), j);
					// The raw value is kept alongside the converted one.
					charpot.valueOrg=value;
					data.add(charpot);
				} catch (Exception e) {

				}
			}
		}
		return data;
	}

	/**
	 * Relies on FileSize.formatValue returning text that Float.parseFloat accepts; otherwise a
	 * NumberFormatException reaches the caller, and parseBands catches it and drops that point.
	 */
	public static float toSpeedValue(long bands) {
		FileSize fileSize = new FileSize(bands, 2);
		return Float.parseFloat(fileSize.formatValue());
	}
}
