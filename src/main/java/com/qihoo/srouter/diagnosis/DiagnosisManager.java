/*
 * Runs the per-item diagnose and optimize requests against the router and turns each JSON answer
 * into an EventListener call. onDiagnosisStep and optimize report to the listener first, then
 * start a DiagnoseTask or OptimizeTask. That task's callback routes back into
 * handleDiagnosisResult or handleOptimizeResult, which pick out the item's data, copy measurements
 * into the current RouterInfo and report the outcome. The startTime carried through every call
 * lets listeners ignore answers from an older run.
 */
package com.qihoo.srouter.diagnosis;

import android.content.Context;

import com.qihoo.srouter.events.EventListener;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.task.BaseUrlTask;
import com.qihoo.srouter.task.DiagnoseTask;
import com.qihoo.srouter.task.DiagnosisNetworkTask;
import com.qihoo.srouter.task.OptimizeTask;
import com.qihoo.srouter.task.ResultCallback;
import com.qihoo.srouter.util.JsonUtil;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;

import org.json.JSONObject;

public class DiagnosisManager {

	private Context context;
	
	/**
	 * Last diagnose or optimize task started. runNetworkDiagnosis does not store its task here, so
	 * cancelTask does not reach it.
	 */
	private BaseUrlTask currentTask;

	EventListener listener;
	
	/**
	 * Constructs the DiagnosisManager with the specified event listener
	 * which is called back when performing the action of diagnose/optimize.
	 * 
	 * @param context The context.
	 * @param listener The {@link EventListener} the will be
	 * 		  notified when action is performed.
	 */
	public DiagnosisManager(Context context, EventListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Called when a diagnose task is executed.
	 * 
	 * @param diagnosisId The id of the item to  be diagnosed.
	 * @param startTime The time of the task submitted to executor.
	 */
	public void onDiagnosisStep(int diagnosisId, long startTime) {
		// The listener hears of the step before the request goes out.
		listener.reportEvent(diagnosisId, startTime);		
		doDiagnosis(diagnosisId, startTime);
	}
	
	/**
	 * Calls abort and then cancel(true) on the stored task; it does nothing if no task has been
	 * started yet.
	 */
	public void cancelTask() {
		if (currentTask != null) {
			currentTask.abort();
			currentTask.cancel(true);
		}
	}
	
	private void runNetworkDiagnosis(DiagnosisResultCallback callback, long startTime) {
		
		ResultCallback listener = new NetworkDiagnosisCallback(this, callback, startTime);
		new DiagnosisNetworkTask(context).execute(listener, new String[0]);
	}
	
	private void doDiagnosis(int diagnosisId, long startTime) {
		Logger.debug("DiagnoseManager", "doDiagnosis diagnosisId = " + diagnosisId);
		startDiagnosisTask(diagnosisId, listener, startTime);
	}
	
	public void diagnoseNetwork(DiagnosisResultCallback callback, long startTime) {
		runNetworkDiagnosis(callback, startTime);
	}
		
	private void startDiagnosisTask(int diagnosisId, EventListener listener, long startTime) {
		
		currentTask = new DiagnoseTask(context);
		
		ResultCallback listener2 = new OtherDiagnosisCallback(this, diagnosisId, listener, startTime);
		currentTask.execute(listener2, new String[] {String.valueOf(diagnosisId)});
	}
	 
	public void handleDiagnosisResult(int diagnosisId, Object retObj, 
			EventListener listener, long startTime) {

		// Every unusable answer (null data, non-JSON, or no sub-object for this id) goes through
		// reportStart, the same path as a result of "-1".
		if (retObj == null) {
			listener.reportStart(diagnosisId, startTime);
			return;
		}
		
		JSONObject responseJson = JsonUtil.asJsonObject(retObj);
		if (responseJson == null) {
			listener.reportStart(diagnosisId, startTime);
			return;
		}
		
		JSONObject item = getDiagnosisObject(diagnosisId, responseJson);
		if (item == null) {
			listener.reportStart(diagnosisId, startTime);
			return;
		}
		
		// Measurements are stored before the result is judged, so DiagnosisItem text can use them
		// whatever the outcome.
		applyDiagnosisInfo(context, diagnosisId, item);
		
		// optString gives an empty string for a missing key, never null. An absent "r" therefore
		// falls through to the final branch and reports true.
		String result = item.optString("r");
		// Item 1 treats both "0" and "1" as false, while other ids treat only "0" as false. For
		// example, r "1" reports false for id 1 but true for id 2.
		if (diagnosisId == 1) {
			if (result == null || result.equals("-1")) {
				listener.reportStart(diagnosisId, startTime);
			} else if (result.equals("0") || result.equals("1")) {
					listener.reportEventWithFlag(diagnosisId, false, startTime);
			} else {
				listener.reportEventWithFlag(diagnosisId, true, startTime);
			}
			
		} else {
			if (result == null || result.equals("-1")) {
				listener.reportStart(diagnosisId, startTime);
			} else if (result.equals("0")) {
					listener.reportEventWithFlag(diagnosisId, false, startTime);
			} else {
				listener.reportEventWithFlag(diagnosisId, true, startTime);
			}
		}
	}

	/**
	 * Maps the id to its response key: 1 to "t0", 2 to "t1", and so on up to 128 to "t7", then 512
	 * to "t9" through 4096 to "t12". Any other id gives null.
	 */
	private JSONObject getDiagnosisObject(int diagnosisId,
			JSONObject responseJson) {
		JSONObject item = null;
		switch (diagnosisId) {
		case 1:
			item = responseJson.optJSONObject("t0");
			break;
		case 2:
			item = responseJson.optJSONObject("t1");
			break;
		case 4:
			item = responseJson.optJSONObject("t2");
			break;
		case 8:
			item = responseJson.optJSONObject("t3");
			break;
		case 16:
			item = responseJson.optJSONObject("t4");
			break;
		case 32:
			item = responseJson.optJSONObject("t5");
			break;
		case 64:
			item = responseJson.optJSONObject("t6");
			break;
		case 128:
			item = responseJson.optJSONObject("t7");
			break;
		case 512:
			item = responseJson.optJSONObject("t9");
			break;
		case 1024:
			item = responseJson.optJSONObject("t10");
			break;
		case 2048:
			item = responseJson.optJSONObject("t11");
			break;
		case 4096:
			item = responseJson.optJSONObject("t12");
			break;
		default:
			break;
		}
		return item;
	}
	
	/**
	 * Copies values from the item's "data" object into the current RouterInfo. Nothing happens if
	 * there is no current RouterInfo or no data.
	 */
	private void applyDiagnosisInfo(Context context, int diagnosisId, JSONObject responseJson) {

		RouterInfo info = OnlineManager.getCurrentRouterInfo(context);
		if (info != null) {

			switch (diagnosisId) {
			case 16:
				JSONObject perf = responseJson.optJSONObject("data");
				if (perf != null) {
					// usage is scaled by 100, so 0.37 is stored as 37.
					info.setBitrate((int) (perf.optDouble("usage") * 100));
				}
				break;
			case 32:
				JSONObject simul = responseJson.optJSONObject("data");
				if (simul != null) {
					long free =  simul.optLong("free");
					long total = simul.optLong("total");
					// Stores the used share as a whole percent: free 300 and total 1000 give 700 *
					// 100 / 1000 = 70. A total of 0 or less leaves the old value untouched.
					long mUsed = total - free;
					if (total > 0) {
						info.setQuality((int) (mUsed * 100.0f / total));
					}
				}
				break;
			case 64:
				JSONObject clean = responseJson.optJSONObject("data");
				if (clean != null) {
					// garbage is multiplied by 1024 before it is stored, so 5 becomes 5120.
					long gbs = (long) clean.optLong("garbage") * 1024;
					info.setTimestamp(gbs);
				}
				break;
			case 128:
				JSONObject concur = responseJson.optJSONObject("data");
				if (concur != null) {
					info.setCount(concur.optInt("channel"));
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Called when an optimize task is executed.
	 * 
	 * @param diagnosisId The id of the item to  be diagnosed.
	 * @param startTime The time of the task submitted to executor.
	 */
	public void optimize(int diagnosisId, long startTime) {
		listener.reportEnd(diagnosisId, startTime);
		doOptimize(diagnosisId, startTime);
	}
	
	private void doOptimize(int diagnosisId, long startTime) {
		Logger.debug("DiagnoseManager", "doOptimize diagnosisId = " + diagnosisId);
		
		currentTask = new OptimizeTask(context);
		
		ResultCallback listener = new OptimizeCallback(this, diagnosisId, startTime);
		currentTask.execute(listener, new String[] {String.valueOf(diagnosisId)});
	}
	
	public void handleOptimizeResult(int diagnosisId, Object retObj, 
			EventListener listener, long startTime) {

		if (retObj == null) {
			listener.reportResume(diagnosisId, startTime);
			return;
		}
		
		JSONObject responseJson = JsonUtil.asJsonObject(retObj);
		if (responseJson == null) {
			listener.reportResume(diagnosisId, startTime);
			return;
		}
		
		applyOptimizeInfo(context, diagnosisId, responseJson);
		
		// Only "1" goes to reportResume; any other value, including a missing key, goes to
		// reportPause.
		String s = responseJson.optString("r");
		if (s.equals("1")) {
			listener.reportResume(diagnosisId, startTime);
		} else {
			listener.reportPause(diagnosisId, startTime);
		}
	}
	
	private void applyOptimizeInfo(Context context, int diagnosisId,
			JSONObject responseJson) {
		applyDiagnosisInfo(context, diagnosisId, responseJson);
	}
}
