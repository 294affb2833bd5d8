/*
 * Runs a router health check as an ordered series of diagnosis items, then optimizes the items
 * flagged for it, reporting each step to registered listeners. startDiagnosis or resumeDiagnosis
 * first checks network connectivity through DiagnoseManager. On success, startDiagnosisTask asks
 * the manager to check the item at mCurrentDiagnoseIndex, and the manager's DiagnoseListener
 * callbacks advance the index and post the next check after mDiagnoseInterval. startOpimize walks
 * the items whose isNeedOpimize is set in the same one-posted-step-per-item way. Mutable state is
 * guarded by mSelfLocker, and callbacks are dropped once their token differs from mToken or isStop
 * is set, so reset() or stop() silences work already in flight.
 */
package com.qihoo.srouter.manager;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.qihoo.srouter.R;
import com.qihoo.srouter.listener.DiagnoseListener;
import com.qihoo.srouter.model.RouterInfo;
import com.qihoo.srouter.util.FileSizeValue;
import com.qihoo.srouter.util.LogUtil;
import com.qihoo.srouter.util.OnlineManager;
import com.qihoo.srouter.activity.UnknownExceptionDetailActivity;
import com.qihoo.srouter.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DiagnoseControler {
	private static final String TAG = "DiagnoseControler";

	/**
	 * Phase the controller is in; stop() uses it to choose which stop notification to send, and
	 * the end-of-run paths set it back to IDLE.
	 */
	private enum State {
		IDLE, DIAGNOSING, OPTIMIZING
	};

	/**
	 * Delay in milliseconds between one item finishing and the next being started; the constructor
	 * sets it to 1000.
	 */
	private long mDiagnoseInterval;
	private Context mContext;
	private DiagnoseManager mDiagnoseManager;
	private List<DiagnosisItem> mDiagnosisItemList;
	private Set<DiagnoseControlerListener> mDiagnoseControlerListenerSet;
	/**
	 * Always this instance; every synchronized block locks on it, so the controller's own monitor
	 * guards the indices, flags and token.
	 */
	private DiagnoseControler mSelfLocker;
	private State mState;

	/**
	 * Position in mDiagnosisItemList of the item being diagnosed; manager callbacks carry an id,
	 * but the item is looked up by this index instead.
	 */
	private int mCurrentDiagnoseIndex;
	/**
	 * Position of the item being optimized; it is -1 before the first pick, because
	 * getNextNeedOptimizeItem scans from this index plus one.
	 */
	private int mCurrentOptimizeIndex;

	/**
	 * Counts finished optimizations, successful or failed, against mNeedOpimizeCount, which
	 * startOpimize() fixes when a run begins; their ratio is the reported progress.
	 */
	private int mHasOpimizeCount;
	private int mNeedOpimizeCount;
	/**
	 * Set by stop() and cleared by the start and resume methods; callbacks and posted steps return
	 * early while it is true.
	 */
	private boolean isStop;
	/**
	 * Set when the network exception page is opened; cleared by reset() and by the outcomes of the
	 * network check.
	 */
	public boolean isException;
	/**
	 * Run identifier passed with every manager call and compared in every callback; reset()
	 * replaces it, so results from an earlier run are ignored.
	 */
	private long mToken;

	/**
	 * mDiagnoseListener is a field initializer, so it already exists when it is handed to the
	 * manager here; mSelfLocker is set only on the last line, and the listener's synchronized
	 * blocks need it non-null.
	 */
	public DiagnoseControler(Context context) {
		this.mDiagnoseInterval = 1000;
		this.mDiagnosisItemList = new ArrayList<DiagnosisItem>();
		this.mDiagnoseControlerListenerSet = new HashSet<DiagnoseControlerListener>();
		this.mState = State.IDLE;
		mToken = genToken();
		mContext = context;
		initDiagnosisList(context);
		mDiagnoseManager = new DiagnoseManager(context, mDiagnoseListener);
		mSelfLocker = this;
	}

	// 根据当前时间产生唯一的token值
	private static long genToken() {
		return SystemClock.elapsedRealtime();
	}

	// 处理优化完成
	private void onOptimizeFinish(boolean isSucces, DiagnosisItem item,
								  long token) {
		mHasOpimizeCount++;
		int progress;
		if (mHasOpimizeCount == mNeedOpimizeCount) {
			progress = 100;
		} else {
			progress = (int) (mHasOpimizeCount / (float) mNeedOpimizeCount * 100);
		}
		if (isSucces) {
			onOneItemOptimizeFinished(item, progress);
		} else {
			onOptimizeFail(item, progress);
		}
		startNextOpimize(token);
	}

	// 处理诊断完成
	private void oneDiagnosisFinish(boolean isSuccess, DiagnosisItem item,
									long token) {
		int progress;
		if (mCurrentDiagnoseIndex == mDiagnosisItemList.size() - 1) {// 检测完成百分比
			progress = 100;
		} else {
			progress = (int) ((float) (mCurrentDiagnoseIndex + 1) / (float) mDiagnosisItemList
					.size() * 100);
		}
		if (isSuccess) {
			onOneItemDiagnoseFinished(item, progress);
		} else {
			onDiagnoseFail(item, progress);
		}
		mCurrentDiagnoseIndex++;
		if (mCurrentDiagnoseIndex >= mDiagnosisItemList.size()) {
			onAllItemDiagnoseFinished();
			mCurrentDiagnoseIndex = 0;
			mState = State.IDLE;
		} else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// The posted step re-checks the token and isStop under the lock, since stop()
					// or reset() may have run during the delay.
					synchronized (mSelfLocker) {
						if (mToken != token || isStop)
							return;
						startDiagnosisTask();
					}
				}
			}, mDiagnoseInterval);
		}
	}

	/**
	 * Reads the tag as a base-2 number, so "101" gives 5; null or non-binary text is caught and
	 * yields -1.
	 */
	public static int parseTagToId(String tag) {
		int ret = -1;
		try {
			int value = Integer.parseInt(tag, 2);
			ret = value;

			LogUtil.d(TAG, "input value = " + value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Takes the base-2 logarithm of a decimal id and truncates it toward zero, so "1" gives 0;
	 * text that is not an integer yields -1.
	 */
	public static int parseDiagnosisId2OptimizeId(String diagnosisItemId) {
		int ret = -1;
		try {
			int value = Integer.parseInt(diagnosisItemId);
			ret = (int) (Math.log(value) / Math.log(2)) + 1 - 1;
			LogUtil.d(TAG, "parseDiagnosisId2OptimizeId value = " + value
					+ " ret = " + ret);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * List order is the order of both diagnosis and optimization. Each item gets a power-of-two id
	 * sent to the manager, a group key that must exist in DiagnosisItem's group map ("1" to "4"),
	 * eight string resources, and a negative score that getScore() adds while the item has a
	 * problem or failed to optimize.
	 */
	private void initDiagnosisList(Context context) {
		mDiagnosisItemList.clear();
		mDiagnosisItemList.add(new DiagnosisItem(context,
				16, "2",
				R.string.diagnosis_title_text_cpu_usage,
				R.string.prediagnosis_text_cpu_usage,
				R.string.diagnosing_text_cpu_usage,
				R.string.diagnosis_result_has_problem_text_cpu_usage,
				R.string.diagnosis_result_no_problem_text_cpu_usage,
				R.string.optimizing_text_cpu_usage,
				R.string.optimize_result_text_cpu_usage,
				-5));

		mDiagnosisItemList.add(new DiagnosisItem(context,
				32, "2",
				R.string.diagnosis_title_text_mem_usage,
				R.string.prediagnosis_text_mem_usage,
				R.string.diagnosing_text_mem_usage,
				R.string.diagnosis_result_has_problem_text_mem_usage,
				R.string.diagnosis_result_no_problem_text_mem_usage,
				R.string.optimizing_text_mem_usage,
				R.string.optimize_result_text_mem_usage,
				-6));

		mDiagnosisItemList.add(new DiagnosisItem(context,
				64, "2",
				R.string.diagnosis_title_text_system_refuse,
				R.string.prediagnosis_text_system_refuse,
				R.string.diagnosing_text_system_refuse,
				R.string.diagnosis_result_has_problem_text_system_refuse,
				R.string.diagnosis_result_no_problem_text_system_refuse,
				R.string.optimizing_text_system_refuse,
				R.string.optimize_result_text_system_refuse,
				-4));

		mDiagnosisItemList
				.add(new DiagnosisItem(context, 1,
						"1", R.string.diagnosis_title_text_wan_dns,
						R.string.prediagnosis_text_wan_dns,
						R.string.diagnosing_text_wan_dns,
						R.string.diagnosis_result_has_problem_text_wan_dns,
						R.string.diagnosis_result_no_problem_text_wan_dns,
						R.string.optimizing_text_wan_dns,
						R.string.optimize_result_text_wan_dns,
						-15));

		mDiagnosisItemList.add(new DiagnosisItem(context,
				2, "1",
				R.string.diagnosis_title_text_dhcp_dns,
				R.string.prediagnosis_text_dhcp_dns,
				R.string.diagnosing_text_dhcp_dns,
				R.string.diagnosis_result_has_problem_text_dhcp_dns,
				R.string.diagnosis_result_no_problem_text_dhcp_dns,
				R.string.optimizing_text_dhcp_dns,
				R.string.optimize_result_text_dhcp_dns,
				-15));

		mDiagnosisItemList.add(new DiagnosisItem(context,
				512, "3",
				R.string.diagnosis_title_text_dns_server_speed,
				R.string.prediagnosis_text_dns_server_speed,
				R.string.diagnosing_text_dns_server_speed,
				R.string.diagnosis_result_has_problem_text_dns_server_speed,
				R.string.diagnosis_result_no_problem_text_dns_server_speed,
				R.string.optimizing_text_dns_server_speed,
				R.string.optimize_result_text_dns_server_speed,
				-3));

		mDiagnosisItemList.add(new DiagnosisItem(context,
				1024, "3",
				R.string.diagnosis_title_text_hwnat,
				R.string.prediagnosis_text_hwnat,
				R.string.diagnosing_text_hwnat,
				R.string.diagnosis_result_has_problem_text_hwnat,
				R.string.diagnosis_result_no_problem_text_hwnat,
				R.string.optimizing_text_hwnat,
				R.string.optimize_result_text_hwnat,
				-1));

		mDiagnosisItemList.add(new DiagnosisItem(context,
				4, "1",
				R.string.diagnosis_title_text_dmz,
				R.string.prediagnosis_text_dmz,
				R.string.diagnosing_text_dmz,
				R.string.diagnosis_result_has_problem_text_dmz,
				R.string.diagnosis_result_no_problem_text_dmz,
				R.string.optimizing_text_dmz,
				R.string.optimize_result_text_dmz,
				-2));

		mDiagnosisItemList.add(new DiagnosisItem(context,
				8, "1",
				R.string.diagnosis_title_text_ap_quarantine,
				R.string.prediagnosis_text_ap_quarantine,
				R.string.diagnosing_text_ap_quarantine,
				R.string.diagnosis_result_has_problem_text_ap_quarantine,
				R.string.diagnosis_result_no_problem_text_ap_quarantine,
				R.string.optimizing_text_ap_quarantine,
				R.string.optimize_result_text_ap_quarantine,
				-3));
	}

	// 设置诊断时回调接口
	private DiagnoseListener mDiagnoseListener = new DiagnoseListener() {
		// 诊断开始
		@Override
		public void onDiagnoseStart(int id, long token) {
			// Each callback ignores the reported id and works on the item at the current index,
			// after dropping stale tokens and stopped runs.
			synchronized (mSelfLocker) {
				if (mToken != token || isStop)
					return;
				DiagnoseControler.this.onDiagnoseStart(mDiagnosisItemList.get(mCurrentDiagnoseIndex));
			}
		}

		// 诊断完成
		@Override
		public void onDiagnoseFinished(int id, boolean needOptimize, long token) {
			synchronized (mSelfLocker) {
				if (mToken != token || isStop)
					return;
				DiagnosisItem item = mDiagnosisItemList
						.get(mCurrentDiagnoseIndex);
				// The manager's needOptimize result becomes the item's has-problem state; it does
				// not set isNeedOpimize, which setAllProblemItemNeedOptimize() does.
				item.onCheckFinsh(needOptimize);
				oneDiagnosisFinish(true, item, token);
			}
		}

		// 诊断失败
		@Override
		public void onDiagnoseFail(int id, long token) {
			synchronized (mSelfLocker) {
				if (mToken != token || isStop)
					return;
				DiagnosisItem item = mDiagnosisItemList
						.get(mCurrentDiagnoseIndex);
				item.onCheckFaild();
				oneDiagnosisFinish(false, item, token);
			}
		}

		@Override
		public void onOptimizeStart(int id, long token) {
			synchronized (mSelfLocker) {
				if (mToken != token || isStop)
					return;
				DiagnoseControler.this.onOptimizeStart(mDiagnosisItemList.get(mCurrentOptimizeIndex));
			}
		}

		@Override
		public void onOptimizeFinished(int id, long token) {
			synchronized (mSelfLocker) {
				// Unlike the other callbacks, this one also bounds-checks the index, which
				// startNextOpimize sets to -1 when a run ends.
				if (mToken != token || isStop
						|| mCurrentOptimizeIndex >= mDiagnosisItemList.size()
						|| mCurrentOptimizeIndex < 0)
					return;
				DiagnosisItem item = mDiagnosisItemList
						.get(mCurrentOptimizeIndex);
				item.onOptimizeFinsh();
				onOptimizeFinish(true, item, token);
			}
		}

		@Override
		public void onOptimizeFail(int id, long token) {
			synchronized (mSelfLocker) {
				if (mToken != token || isStop)
					return;
				DiagnosisItem item = mDiagnosisItemList
						.get(mCurrentOptimizeIndex);
				item.onOptimizeFaild();
				onOptimizeFinish(false, item, token);
			}
		}
	};

	/**
	 * A new Handler binds to the calling thread's Looper, so the step runs on that thread; the
	 * caller must be on a thread that has a Looper.
	 */
	private void postDelayed(Runnable r, long delayMillis) {
		new Handler().postDelayed(r, delayMillis);
	}

	/**
	 * 载入并开始诊断
	 */
	public void startDiagnosis(IStartDiagnosisCallback startDiagnosisCallback) {
		synchronized (mSelfLocker) {
			isStop = false;
			mCurrentDiagnoseIndex = 0;
			startDiagnosisNetworkConnection(startDiagnosisCallback);
		}
	}

	/**
	 * 诊断网络连通性
	 */
	private void startDiagnosisNetworkConnection(
			final IStartDiagnosisCallback startDiagnosisCallback) {
		mState = State.DIAGNOSING;
		diagnosisNetworkConnection(new DiagnoseManager.INetworkDiagnosisCallback() {
			@Override
			public void onNetWorkDiagnosisResult(int resultCode, long token) {
				synchronized (mSelfLocker) {
					// A stopped or superseded run only returns to IDLE and clears isException,
					// without notifying the caller.
					if (isStop || mToken != token) {
						isException = false;
						mState = State.IDLE;
						return;
					}
				}
				// Everything below runs outside the lock, once the token check has passed.
				if (resultCode == 0) {
					if (startDiagnosisCallback != null) {
						startDiagnosisCallback.onDiagnosisStart();
					}

					startDiagnosisTask();
					isException = false;
				} else {
					if (startDiagnosisCallback != null) {
						startDiagnosisCallback.onDiagnosisException(resultCode);
					}
					onDiagnoseBreak();
					mState = State.IDLE;
				}
			}

			@Override
			public void onNetWorkDiagnosisFaild(RouterInfo routerInfo, long token) {
				synchronized (mSelfLocker) {
					if (isStop || mToken != token) {
						isException = false;
						mState = State.IDLE;
						return;
					}
				}
				if (startDiagnosisCallback != null) {
					startDiagnosisCallback.onDiagnosisFaild(routerInfo);
				}
				mState = State.IDLE;
			}
		}, mToken);
	}

	/**
	 * 开始诊断网络异常提示页面
	 */
	public void gotoDiagnosisExceptionActivity() {
		ActivityUtils.startNewTask(mContext, UnknownExceptionDetailActivity.class);
		isException = true;
	}

	public interface IStartDiagnosisCallback {
		/**
		 * 开始诊断
		 */
		public void onDiagnosisStart();

		/**
		 * 诊断失败
		 */
		public void onDiagnosisFaild(RouterInfo routerInfo);

		/**
		 * 诊断异常
		 */
		public void onDiagnosisException(int resultCode);
	}

	/**
	 * Sends the id of the item at mCurrentDiagnoseIndex with the current token; an out-of-range
	 * index or a manager exception is logged rather than thrown.
	 */
	private void startDiagnosisTask() {
		try {
			mDiagnoseManager.startDiagnosisTask(
					mDiagnosisItemList.get(mCurrentDiagnoseIndex).id, mToken);
		} catch (Exception e) {
			LogUtil.e(TAG, "startDiagnosisTask Exception ", e);
		}
	}

	/**
	 * 从上次中断的地方继续诊断
	 */
	public void resumeDiagnosis(
			final IStartDiagnosisCallback startDiagnosisCallback) {
		synchronized (mSelfLocker) {
			isStop = false;
			LogUtil.d(TAG, "resumeDiagnosis mCurrentDiagnoseIndex = "
					+ mCurrentDiagnoseIndex);
			startDiagnosisNetworkConnection(startDiagnosisCallback);
		}
	}

	/**
	 * 从中断的地方继续优化
	 */
	public void resumeOptimize() {
		synchronized (mSelfLocker) {
			isStop = false;
			try {
				startOpimize(mDiagnosisItemList.get(mCurrentOptimizeIndex).id);
			} catch (Exception e) {
				LogUtil.e(TAG, "resumeOptimize Exception ", e);
			}
			mState = State.OPTIMIZING;
		}
	}

	/**
	 * 开始优化
	 */
	public void startOpimize() {
		synchronized (mSelfLocker) {
			isStop = false;
			mNeedOpimizeCount = getNeedOptimizeCount();
			mHasOpimizeCount = 0;
			mCurrentOptimizeIndex = -1;
			startNextOpimize(mToken);
			mState = State.OPTIMIZING;
		}
	}

	/**
	 * getNextNeedOptimizeItem advances mCurrentOptimizeIndex while it searches, so the index
	 * already points at nextItem when that item's callbacks arrive. With none left, listeners are
	 * told, the index returns to -1 and the state to IDLE.
	 */
	private void startNextOpimize(long token) {
		final DiagnosisItem nextItem = getNextNeedOptimizeItem();
		if (nextItem == null) {
			onAllItemOptimizeFinished();
			mCurrentOptimizeIndex = -1;
			mState = State.IDLE;
		} else {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					synchronized (mSelfLocker) {
						if (isStop || mToken != token) {
							return;
						}
						startOpimize(nextItem.id);
					}
				}
			}, mDiagnoseInterval);
		}

	}

	/**
	 * Unlike the public overload, this takes an item id and asks the manager to optimize it right
	 * away under the current token.
	 */
	private void startOpimize(int diagnosisId) {
		mDiagnoseManager.startOptimizeTask(diagnosisId, mToken);
	}

	public void cancelCurrentRunningTask() {
		mDiagnoseManager.cancelCurrentRunningTask();
	}

	/**
	 * 停止诊断或优化
	 */
	public void stop() {
		LogUtil.d(TAG, "stop() isStop = " + isStop + " mState = " + mState);
		synchronized (mSelfLocker) {
			cancelCurrentRunningTask();
			isStop = true;
			switch (mState) {
				case DIAGNOSING:
					onDiagnoseStop();
					break;
				case OPTIMIZING:
					try {
						// mCurrentOptimizeIndex may be -1 here, so the lookup can throw; that is
						// caught and logged.
						onOptimizeStop(mDiagnosisItemList.get(mCurrentOptimizeIndex));
					} catch (Exception e) {
						LogUtil.e(TAG, "stop() onOptimizeStop exception", e);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 获取所有体检项
	 */
	public List<DiagnosisItem> getDiagnosisItems() {
		return mDiagnosisItemList;
	}

	/**
	 * 获取有问题的体检项数目
	 */
	public int getHasProblemCount() {
		int count = 0;
		for (DiagnosisItem item : mDiagnosisItemList) {
			if (item.hasProblem() || item.isOptimizeFaild()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取需要优化的体检项数目
	 */
	public int getNeedOptimizeCount() {
		int count = 0;
		for (DiagnosisItem item : mDiagnosisItemList) {
			if (item.needOptimize()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取已经优化过的体检项数目
	 */
	public int getOptimizationCount() {
		int count = 0;
		for (DiagnosisItem item : mDiagnosisItemList) {
			if (item.isOptimization()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 获取下一个需要优化的体检项
	 */
	public DiagnosisItem getNextNeedOptimizeItem() {
		int count = mDiagnosisItemList.size();
		DiagnosisItem ret = null;
		for (int i = mCurrentOptimizeIndex + 1; i < count; i++) {
			DiagnosisItem item = mDiagnosisItemList.get(i);
			if (item.needOptimize()) {
				ret = item;
				mCurrentOptimizeIndex = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Flags every item currently in the has-problem state. Items whose optimization failed are in
	 * a different state and are not touched here.
	 */
	public void setAllProblemItemNeedOptimize() {
		for (DiagnosisItem item : mDiagnosisItemList) {
			if (item.hasProblem())
				item.isNeedOpimize = true;
		}
	}

	/**
	 * 清除需要优化的体检项记录
	 */
	public void clearAllProblemItemNeedOptimizeState() {
		for (DiagnosisItem item : mDiagnosisItemList) {
			item.isNeedOpimize = false;
		}
	}

	/**
	 * 是否有问题
	 */
	public boolean hasProblem() {
		for (DiagnosisItem item : mDiagnosisItemList) {
			if (item.hasProblem()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否优化失败
	 */
	public boolean hasOptimizeFaild() {
		for (DiagnosisItem item : mDiagnosisItemList) {
			if (item.isOptimizeFaild()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否有未诊断条目
	 */
	public boolean hasNoCheck() {
		for (DiagnosisItem item : mDiagnosisItemList) {
			if (item.isNoCheck()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得未诊断条目的数目
	 */
	public int getNoCheckCount() {
		int count = 0;
		for (DiagnosisItem item : mDiagnosisItemList) {
			if (item.isNoCheck()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 是否所有诊断项都没被诊断
	 */
	public boolean isAllCheckFaild() {
		for (DiagnosisItem item : mDiagnosisItemList) {
			if (!item.isNoCheck()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 检测路由器分数
	 */
	public int getScore() {
		int score = 100;
		for (DiagnosisItem item : mDiagnosisItemList) {
			if (item.hasProblem() || item.isOptimizeFaild()) {
				score += item.score;
			}
		}
		if (score < 0) {
			score = 0;
		}
		if (score > 100) {
			score = 100;
		}
		return score;
	}

	/**
	 * 重置诊断状态
	 */
	public void reset() {
		synchronized (mSelfLocker) {
			resetDiagnosisList();
			mState = State.IDLE;
			mNeedOpimizeCount = 0;
			mHasOpimizeCount = 0;
			mCurrentDiagnoseIndex = 0;
			mCurrentOptimizeIndex = 0;
			isException = false;
			mToken = genToken();
		}
	}

	/**
	 * 重置诊断项目
	 */
	public void resetDiagnosisList() {
		for (DiagnosisItem item : mDiagnosisItemList) {
			item.reset();
		}
	}

	/**
	 * 添加诊断结果监听接口
	 */
	public void addDiagnoseControlerListener(
			DiagnoseControlerListener diagnoseControlerListener) {
		if (!mDiagnoseControlerListenerSet.contains(diagnoseControlerListener)) {
			mDiagnoseControlerListenerSet.add(diagnoseControlerListener);
		}
	}

	/**
	 * 移除诊断结果监听接口
	 */
	public void removeDiagnoseControlerListener(
			DiagnoseControlerListener diagnoseControlerListener) {
		if (mDiagnoseControlerListenerSet.contains(diagnoseControlerListener)) {
			mDiagnoseControlerListenerSet.remove(diagnoseControlerListener);
		}
	}

	/* 诊断流程监听接口 */
	public interface DiagnoseControlerListener {
		/* 诊断因网络异常中断 */
		public void onDiagnoseBreak();

		/* 开始诊断一项 */
		public void onDiagnoseStart(DiagnosisItem diagnosisItem);

		/* 完成诊断一项 */
		public void onOneItemDiagnoseFinished(DiagnosisItem diagnosisItem,
											  int progress);

		/* 完成诊断所有项 */
		public void onAllItemDiagnoseFinished();

		/* 放弃诊断 */
		public void onDiagnoseStop();

		/* 诊断失败 */
		public void onDiagnoseFail(DiagnosisItem diagnosisItem, int progress);

		/**
		 * 开始优化一项
		 */
		public void onOptimizeStart(DiagnosisItem diagnosisItem);

		/**
		 * Progress is the finished share of the items to optimize, from 0 to 100.
		 */
		public void onOneItemOptimizeFinished(DiagnosisItem diagnosisItem,
											  int progress);

		public void onAllItemOptimizeFinished();

		/**
		 * Also reports progress, since a failed item still counts as finished.
		 */
		public void onOptimizeFail(DiagnosisItem diagnosisItem, int progress);

		/**
		 * Sent by stop() with the item at the current optimize index.
		 */
		public void onOptimizeStop(DiagnosisItem diagnosisItem);
	}

	/**
	 * Each notify helper loops over the listener set on the caller's thread. All of them are
	 * reached from code holding mSelfLocker, except this one, which runs after the lock has been
	 * released.
	 */
	private void onDiagnoseBreak() {
		for (DiagnoseControlerListener listener : mDiagnoseControlerListenerSet) {
			listener.onDiagnoseBreak();
		}
	}

	private void onDiagnoseStart(DiagnosisItem diagnosisItem) {
		for (DiagnoseControlerListener listener : mDiagnoseControlerListenerSet) {
			listener.onDiagnoseStart(diagnosisItem);
		}
	}

	private void onOneItemDiagnoseFinished(DiagnosisItem diagnosisItem,
										   int progress) {
		for (DiagnoseControlerListener listener : mDiagnoseControlerListenerSet) {
			listener.onOneItemDiagnoseFinished(diagnosisItem, progress);
		}
	}

	private void onAllItemDiagnoseFinished() {
		for (DiagnoseControlerListener listener : mDiagnoseControlerListenerSet) {
			listener.onAllItemDiagnoseFinished();
		}
	}

	private void onDiagnoseFail(DiagnosisItem diagnosisItem, int progress) {
		for (DiagnoseControlerListener listener : mDiagnoseControlerListenerSet) {
			listener.onDiagnoseFail(diagnosisItem, progress);
		}
	}

	private void onDiagnoseStop() {
		for (DiagnoseControlerListener listener : mDiagnoseControlerListenerSet) {
			listener.onDiagnoseStop();
		}
	}

	private void onOptimizeStart(DiagnosisItem diagnosisItem) {
		for (DiagnoseControlerListener listener : mDiagnoseControlerListenerSet) {
			listener.onOptimizeStart(diagnosisItem);
		}
	}

	private void onOneItemOptimizeFinished(DiagnosisItem diagnosisItem,
										   int progress) {
		for (DiagnoseControlerListener listener : mDiagnoseControlerListenerSet) {
			listener.onOneItemOptimizeFinished(diagnosisItem, progress);
		}
	}

	private void onAllItemOptimizeFinished() {
		for (DiagnoseControlerListener listener : mDiagnoseControlerListenerSet) {
			listener.onAllItemOptimizeFinished();
		}
	}

	private void onOptimizeFail(DiagnosisItem diagnosisItem, int progress) {
		for (DiagnoseControlerListener listener : mDiagnoseControlerListenerSet) {
			listener.onOptimizeFail(diagnosisItem, progress);
		}
	}

	private void onOptimizeStop(DiagnosisItem diagnosisItem) {
		for (DiagnoseControlerListener listener : mDiagnoseControlerListenerSet) {
			listener.onOptimizeStop(diagnosisItem);
		}
	}

	/**
	 * 体检项
	 */
	public static class DiagnosisItem {
		/**
		 * State codes: a check sets HAS_PROBLEM, CHECK_OK or CHECK_FAILD, optimization then sets
		 * OPTIMIZE_OK or OPTIMIZE_FAILD, and reset() returns to NOT_CHECK. These are non-final
		 * statics, so they are not compile-time constants.
		 */
		public static int STATE_NOT_CHECK = -1;
		public static int STATE_HAS_PROBLEM = 0;
		public static int STATE_CHECK_OK = 1;
		public static int STATE_CHECK_FAILD = 2;
		public static int STATE_OPTIMIZE_FAILD = 3;
		public static int STATE_OPTIMIZE_OK = 4;

		public int state = STATE_NOT_CHECK;

		public int id;
		public String group;
		public String groupInfo;
		public int titleResid;
		public int prediagnosisTextResid;
		public int diagnosingTextResid;
		public int diagnosisResultHasProblemResid;
		private int diagnosisResultNoProblemResid;
		public int optimizingResid;
		public int optimizeResultResid;
		public int score;
		/**
		 * Whether the next optimization run should handle this item. It is separate from state:
		 * the controller sets it, and success or reset clears it.
		 */
		public boolean isNeedOpimize;

		/**
		 * Maps a group key to the resource id of the group's display name.
		 */
		private static Map<String, Integer> groupInfoMap = new HashMap<String, Integer>();

		static {
			groupInfoMap.put("1", new Integer(R.string.diagnosis_group_security));// 安全
			groupInfoMap.put("2", new Integer(R.string.diagnosis_group_performance));// 性能
			groupInfoMap.put("3", new Integer(R.string.diagnosis_group_net_speed));// 网速
			groupInfoMap.put("4", new Integer(R.string.diagnosis_group_net));// 网络
		}

		public DiagnosisItem() {
		}

		/**
		 * Resolves the group name once from context; a group key missing from the map makes get
		 * return null, and unboxing it throws.
		 */
		public DiagnosisItem(Context context, int id, String groupId,
							 int titleResid, int prediagnosisTextResid,
							 int diagnosingTextResid,
							 int diagnosisResultHasProblemResid,
							 int diagnosisResultNoProblemResid, int optimizingResid,
							 int optimizeResultResid, int score) {
			this.id = id;
			this.group = groupId;
			this.groupInfo = context.getResources().getString(
					groupInfoMap.get(groupId));
			this.titleResid = titleResid;
			this.prediagnosisTextResid = prediagnosisTextResid;
			this.diagnosingTextResid = diagnosingTextResid;
			this.diagnosisResultHasProblemResid = diagnosisResultHasProblemResid;
			this.diagnosisResultNoProblemResid = diagnosisResultNoProblemResid;
			this.optimizingResid = optimizingResid;
			this.optimizeResultResid = optimizeResultResid;
			this.score = score;
		}

		/**
		 * For id 64 the text is formatted with the router's system-refuse size wrapped in
		 * FileSizeValue; other ids go through getStr. Any exception is logged, and an empty string
		 * is returned.
		 */
		public String getDiagnosisResultHasProblemStr(Context e) {
			String ret = "";
			try {
				// 系统垃圾项需要带上垃圾大小
				if (id == 64) {
					RouterInfo router = OnlineManager.getCurrentRouterInfo(e);
					ret = e.getString(diagnosisResultHasProblemResid,
							new FileSizeValue(router.getSysRefuse()).toString());
				} else {
					ret = getStr(e,diagnosisResultHasProblemResid);
				}
			} catch (Exception e2) {
				LogUtil.e(TAG, "getDiagnosisResultHasProblemStr Exception", e2);
			}
			return ret;
		}

		public String getDiagnosisResultNoProblemStr(Context context) {
			return getStr(context,diagnosisResultNoProblemResid);
		}

		public String getOptimizeResultResidStr(Context context) {
			return getStr(context,optimizeResultResid);
		}

		/**
		 * Fills the resource's format argument from the current router for ids 16, 32 and 128 and
		 * uses the plain string otherwise. The router is fetched for every id, and any failure
		 * gives an empty string.
		 */
		private String getStr(Context e, int resid){
			String ret = "";
			try {
				RouterInfo router = OnlineManager.getCurrentRouterInfo(e);
				switch (id) {
					case 16:
						ret = e.getString(resid, router.getCpuUsage());
						break;
					case 32:
						ret = e.getString(resid, router.getMemUsage());
						break;
					case 128:
						ret = e.getString(resid, router.getChannel());
						break;
					default:
						ret = e.getString(resid);
						break;
				}
			} catch (Exception e2) {
				LogUtil.e(TAG, "getStr Exception", e2);
			}
			return ret;
		}

		/**
		 * The argument is the manager's needOptimize result for this item.
		 */
		public void onCheckFinsh(boolean hasProblem) {
			this.state = hasProblem ? STATE_HAS_PROBLEM : STATE_CHECK_OK;
		}

		public void onCheckFaild() {
			this.state = STATE_CHECK_FAILD;
		}

		public void onOptimizeFinsh() {
			this.state = STATE_OPTIMIZE_OK;
			this.isNeedOpimize = false;
		}

		public void onOptimizeFaild() {
			this.state = STATE_OPTIMIZE_FAILD;
		}

		public boolean isOptimizeFaild() {
			return state == STATE_OPTIMIZE_FAILD;
		}

		public boolean hasProblem() {
			return state == STATE_HAS_PROBLEM;
		}

		public boolean needOptimize() {
			return isNeedOpimize;
		}

		/**
		 * True when nothing remains to fix: the check was OK or the optimization succeeded.
		 */
		public boolean isOptimization() {
			return state == STATE_CHECK_OK || state == STATE_OPTIMIZE_OK;
		}

		public void setState(int state) {
			this.state = state;
		}

		public boolean isNoCheck() {
			return state == STATE_NOT_CHECK || state == STATE_CHECK_FAILD;
		}

		public void reset() {
			this.state = STATE_NOT_CHECK;
			this.isNeedOpimize = false;
		}

		@Override
		public String toString() {
			return "mState = " + state + ",id = " + id
					+ ",diagnosingTextResid = " + diagnosingTextResid;
		}
	}

	/**
	 * Passes straight through to the manager; the controller passes mToken, and its callback
	 * compares the token it receives with mToken.
	 */
	public void diagnosisNetworkConnection(DiagnoseManager.INetworkDiagnosisCallback callback, long token) {
		mDiagnoseManager.diagnosisNetworkConnection(callback, token);
	}
}
