/*
 * Holds one diagnosis entry: its id, group, string resources, a mutable state and a selection
 * flag. StateListener moves the state among the STATE_ constants through the set methods as
 * results arrive, and the query methods group those states for display. The text getters fill
 * format arguments from the current RouterInfo for some ids, so
 * DiagnosisManager.applyDiagnosisInfo must have stored those values before the text is read.
 */
package com.qihoo.srouter.diagnosis;

import android.content.Context;

import com.qihoo.srouter.R;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.FileSize;
import com.qihoo.srouter.util.Logger;
import com.qihoo.srouter.util.OnlineManager;

import java.util.HashMap;
import java.util.Map;

public class DiagnosisItem {

	public static int STATE_IDLE = -1;
	public static int STATE_PASSED = 0;
	public static int STATE_PROBLEM = 1;
	public static int STATE_FIXED = 2;
	public static int STATE_FIXING = 3;
	public static int STATE_FAILED = 4;
	
	/**
	 * Maps group keys "1" to "4" to title resources. The constructor looks the key up, so any
	 * other key yields null and the unboxing throws NullPointerException.
	 */
	private static Map GROUP_TITLES = new HashMap();
	static {
		GROUP_TITLES.put("1", new Integer(R.string.diagnosis_group_security));
		GROUP_TITLES.put("2", new Integer(R.string.diagnosis_group_performance));
		GROUP_TITLES.put("3", new Integer(R.string.diagnosis_group_net_speed));
		GROUP_TITLES.put("4", new Integer(R.string.diagnosis_group_net));
	}

	/*
	 * 当前状态，-1：默认，0：没问题，1：有问题，2：已修复
	 */
	public int state = STATE_IDLE;
		
	/*
	 * 诊断项的id
	 */
	public int diagnosisId;
	
	/*
	 * 所在组
	 */
	public String groupKey;
	
	/*
	 * 所在组的名称
	 */
	public String groupName;
	
	/*
	 * 标题
	 */
	public int titleRes;
	
	/*
	 * 进行检测以前显示的信息
	 */
	public int descriptionRes;
		
	/*
	 * 检测过程中的信息描述
	 */
	public int diagnosingTextRes;
	
	/*
	 * 检测到问题的描述
	 */
	public int resultTextRes;
	/**
	 * Resource for the problem text, read only through getProblemText.
	 */
	private int problemTextRes;
	
	/*
	 * 图标
	 */
	public int iconRes;
	
	/*
	 * 检测结果正常时显示的信息
	 */
	public int summaryRes;
	
	/*
	 * 修复成功的描述
	 */
	public int fixedTextRes;
	
	/*
	 * 记录是否处于选中状态
	 */
	public boolean selected;

	public DiagnosisItem() {
	}

	/**
	 * Resolves the group's display name once, here, so a Context is needed now but is not kept.
	 */
	public DiagnosisItem(Context context, int diagnosisId, String groupKey, int titleRes,
			int descriptionRes, int diagnosingTextRes, int resultTextRes, 
			int problemTextRes, int iconRes, int fixedTextRes, int summaryRes) {
		this.diagnosisId = diagnosisId;
		this.groupKey = groupKey;
		this.groupName = context.getResources().getString(((Integer) GROUP_TITLES.get(groupKey)).intValue());
		this.titleRes = titleRes;
		this.descriptionRes = descriptionRes;
		this.diagnosingTextRes = diagnosingTextRes;
		this.resultTextRes = resultTextRes;
		this.problemTextRes = problemTextRes;
		this.iconRes = iconRes;
		this.fixedTextRes = fixedTextRes;
		this.summaryRes = summaryRes;
	}
	
	/**
	 * Id 64 formats the stored timestamp value through FileSize, and other ids go through getText.
	 * Any exception, such as having no current RouterInfo, is logged and leaves an empty string.
	 */
	public String getResultText(Context context) {

		String result = "";
		try {
			if (diagnosisId == 64) {
				RouterInfo info = OnlineManager.getCurrentRouterInfo(context);
				result = context.getString(resultTextRes, new FileSize(info.getTimestamp()).toString());
			} else {
				result = getText(context, resultTextRes);
			}
		} catch (Exception e) {
			Logger.warning("DiagnoseControler", 
					"getDiagnosisResultHasProblemStr Exception", e);
		}
		return result;
	}
	
	public String getProblemText(Context context) {
		return getText(context, problemTextRes);
	}
	
	public String getFixedText(Context context) {
		return getText(context, fixedTextRes);
	}
	
	/**
	 * Formats resid with one RouterInfo value chosen by id: 16 uses the bitrate, 32 the quality
	 * and 128 the count, while other ids take no argument. Failures are logged and give an empty
	 * string.
	 */
	private String getText(Context context, int resid) {
		String result = "";
		try {
			RouterInfo info = OnlineManager.getCurrentRouterInfo(context);
			switch (diagnosisId) {
			case 16:
				result = context.getString(resid, info.getBitrate());
				break;
			case 32:
				result = context.getString(resid, info.getQuality());
				break;
			case 128:
				result = context.getString(resid, info.getCount());
				break;
			default:
				result = context.getString(resid);
				break;
			}
		} catch (Exception e) {
			Logger.warning("DiagnoseControler", "getStr Exception", e);
		}
		return result;
	}
	
	/**
	 * Sets the state for this diagnosis item.
	 * 
	 * @param v
	 * 			true is set to the state of <code>STATE_PASSED</code>,
	 * 				or else false is set to the state of <code>STATE_PROBLEM</code>. 
	 */
	public void setPassed(boolean v) {
		state = v ? STATE_PASSED : STATE_PROBLEM;
	}
	
	public void setFixed() {
		state = STATE_FIXED;
	}
	
	/**
	 * Also clears the selection, so a failed item drops out of the selected set.
	 */
	public void setFailed() {
		state = STATE_FAILED;
		selected = false;
	}
	
	public void setFixing() {
		state = STATE_FIXING;
	}
	
	public boolean isFixing() {
		return state == STATE_FIXING;
	}
	
	public boolean isOptimized() {
		return state == STATE_FIXED;
	}
	
	public boolean isPassed() {
		return state == STATE_PASSED;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	/**
	 * An item that failed to be fixed still counts as having a problem.
	 */
	public boolean hasProblem() {
		return state == STATE_PROBLEM || state == STATE_FAILED;
	}
	
	/**
	 * A fixed item counts as idle, the same as one never checked.
	 */
	public boolean isIdle() {
		return state == STATE_IDLE || state == STATE_FIXED;
	}
	
	/**
	 * Returns the item to its unchecked, unselected starting state.
	 */
	public void reset() {
		state = STATE_IDLE;
		selected = false;
	}
	
	@Override
	public String toString() {
		return "mState = " + state + "," +
			   "id = " + diagnosisId + "," +
			   "diagnosingTextResid = " + diagnosingTextRes;
	}
}
