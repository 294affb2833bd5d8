/*
 * Callbacks that report the start, outcome or failure of a router diagnosis or optimization step,
 * each keyed by check id and router id.
 */
package com.qihoo.srouter.listener;

public interface DiagnoseListener {
	public void onDiagnoseStart(int id, long routerId);
	public void onDiagnoseFinished(int id, boolean isAbnormal, long routerId);
	public void onDiagnoseFail(int id, long routerId);
	public void onOptimizeStart(int id, long routerId);
	public void onOptimizeFinished(int id, long routerId);
	public void onOptimizeFail(int id, long routerId);
}
