/*
 * Callbacks through which a diagnosis run reports to the view: start, stop and completion of the
 * whole run, and, for each item, the start, progress and finish of diagnosing and optimizing.
 */
package com.qihoo.srouter.diagnosis;

public interface DiagnosisViewCallback {

	public void onDiagnoseStart();
	
	public void onDiagnoseStopped();
	
	public void onDiagnoseComplete();

	public void onAllFinished();
	
	public void onItemDiagnosed(DiagnosisItem item);
	
	public void onOptimizeStart(DiagnosisItem item);
		
	public void onItemOptimized(DiagnosisItem item);
	
	public void onDiagnoseProgress(DiagnosisItem item, int cnt);
	
	public void onOptimizeProgress(DiagnosisItem item, int cnt);
	
	public void onDiagnoseFinished(DiagnosisItem item, int cnt);
	
	public void onOptimizeFinished(DiagnosisItem item, int cnt);
}
