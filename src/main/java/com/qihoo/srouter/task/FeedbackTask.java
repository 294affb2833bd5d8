/*
 * Submits user feedback to system/addFeedback. buildParams reads the contact type, contact content
 * and feedback text from params[0..2], then adds app and OS versions and, when a router is
 * current, its ROM version. parseResponse yields a Result only for stcode 0, and Callback fills in
 * its code before passing it to onTaskFinished.
 */
package com.qihoo.srouter.task;

import android.content.Context;

import com.qihoo.srouter.constant.AppInfo;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.DeviceInfo;
import com.qihoo.srouter.util.OnlineManager;

import java.util.TreeMap;

public class FeedbackTask extends BaseUrlTask {

	public FeedbackTask(Context context) {
		super(context);
	}

	@Override
	protected String getUrl() {
		return "https://api.router.example:80/" + "system/addFeedback";
	}

	@Override
	protected TreeMap buildParams(String... params) {
		TreeMap map = new TreeMap();

        // At least three arguments are required; fewer throw ArrayIndexOutOfBoundsException here.
        String contactType = params[0];
        String contactContent = params[1];
        String feedback = params[2];

		map.put("app_id", "1");
        map.put("feedback", feedback);

        RouterInfo ri = OnlineManager.getCurrentRouterInfo(context);
		// Without a current router the rom_version key is left out.
		if (ri != null) {
			map.put("rom_version", ri.getRomVersion());
		}

		map.put("app_version", AppInfo.versionName);
		map.put("os_version", DeviceInfo.getSdkVersion());
        map.put("contact_type", contactType);
        map.put("contact_content", contactContent);

        return map;
	}

    /**
     * Only a request that got an answer yields a result; its code is then set from errcode.
     */
    @Override
    protected Object parseResponse(int stcode, String stdesc, Object retJson) {
        super.parseResponse(stcode, stdesc, retJson);
        return stcode == 0 ? new Result() : null;
    }

    /**
     * The outcome of a request that was answered: code is the server's errcode, 0 when accepted.
     */
    public static class Result {
        public int code;
    }

    /**
     * onTaskFinished gets null when no answer came back.
     */
    public abstract static class Callback extends ResultCallback<Result> {

        public abstract void onTaskStarted();

        public abstract void onTaskFinished(Result result);

        @Override
        public void onStart() {
            onTaskStarted();
        }

        @Override
        public void parseResponse(int code, String msg, Result result) {
            // A null result is forwarded as is, so onTaskFinished implementations must accept
            // null.
            if (result != null) {
                result.code = code;
            }
            onTaskFinished(result);
        }
    }

    /**
     * buildParams passes params[0] through unchecked; nothing here restricts it to these five
     * labels.
     */
    public static final String[] contactTypes = {"email", "QQ", "mobile", "telephone", "fetion"};
}
