/*
 * Carries a finished update check's code, message and data from the worker thread to
 * UpdateHandler.
 */
package com.qihoo.srouter.task;

import org.json.JSONObject;

class UpdateResult {
	public int errorCode;
	public String errorMessage;
	public JSONObject data;
}
