/*
 * Runs a fixed list of nine router checks one by one, then optimizes the items that are selected,
 * spacing every step by a delayMillis Handler post and reporting each step to the registered
 * DiagnosisViewCallback listeners. startDiagnosis and resumeDiagnosis post a
 * ResultCallbackAdapter, while startDiagnosisTask and runTaskById hand the current item to
 * DiagnosisManager. The package-level notifyOptimizeStep and notifyProgress advance
 * currentDiagnoseIndex or currentOptimizeIndex, then either post the next step or report
 * completion. state moves between IDLE, DIAGNOSING and OPTIMIZING, and the public start, resume,
 * stop and reset methods take the lock, which is this instance.
 */
package com.qihoo.srouter.diagnosis;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.qihoo.srouter.R;
import com.qihoo.srouter.events.EventListener;
import com.qihoo.srouter.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DiagnoseController {
    /**
     * Public flag that reset() sets back to false; nothing else in this class sets it.
     */
    public boolean finished;
    /**
     * Set by stop2 and cleared by every start or resume call; isOptimizeStopped reports it.
     */
    boolean stopped;
    /**
     * Number of selected items captured when optimization starts; it is the denominator of the
     * percentage in notifyProgress.
     */
    private int optimizeTotal;
    /**
     * Items finished in the current optimization run, counted up by notifyProgress.
     */
    private int completedCount;
    /**
     * Position of the item under diagnosis; startDiagnosis resets it to 0 while resumeDiagnosis
     * keeps it, so a stopped run continues from the same item.
     */
    int currentDiagnoseIndex;
    /**
     * Position of the last item handed out by nextOptimizeItem; -1 makes the next scan start again
     * from the first item.
     */
    int currentOptimizeIndex;
    /**
     * Pause in milliseconds before each posted step, so one second passes between items.
     */
    private long delayMillis = 1000;
    List<DiagnosisItem> diagnoseItems;
    /**
     * Raw HashSet of DiagnosisViewCallback; the notify methods cast it when iterating, and a
     * HashSet gives no fixed callback order.
     */
    private Set listeners;
    DiagnosisState state;
    /**
     * Elapsed-realtime value from construction or the last reset(), passed to DiagnosisManager
     * with every item and used as the first step timestamp of an optimization run.
     */
    long startTime;
    private EventListener callback;
    private DiagnosisManager executor;
    private Context context;
    /**
     * Always this instance, so synchronized (lock) uses the same monitor as synchronizing on the
     * controller.
     */
    DiagnoseController lock;

    private static long currentElapsedTime() {
        // elapsedRealtime keeps counting through deep sleep and is not moved by wall-clock
        // changes.
        return SystemClock.elapsedRealtime();
    }

    public DiagnoseController(Context context) {
        this.diagnoseItems = new ArrayList<DiagnosisItem>();
        this.listeners = new HashSet();
        this.state = DiagnosisState.IDLE;
        this.startTime = currentElapsedTime();
        // The StateListener must exist before the manager is built, because DiagnosisManager
        // receives it as its event callback.
        this.callback = new StateListener(this);
        this.context = context;
        // The list order fixed here is the order of both diagnosis and optimization.
        initItems(context);
        this.executor = new DiagnosisManager(context, this.callback);
        this.lock = this;
    }

    final void notifyProgress(boolean diagnose, DiagnosisItem item, long timestamp) {
        int progress;
        // Counts one more optimized item and turns the count into a percentage; the last item is
        // pinned to 100 so truncation cannot leave it below. With optimizeTotal 3 the steps report
        // 33, 66, then 100.
        ++completedCount;
        if (completedCount == optimizeTotal) {
            progress = 100;
        } else {
            progress = (int)((float)completedCount / optimizeTotal * 100);
        }
        if (diagnose) {
            notifyDiagnoseFinished(item, progress);
        } else {
            notifyOptimizeFinished(item, progress);
        }
        // Moves on to the next selected item, or ends the run when none is left.
        scheduleNextItem(timestamp);
    }

    final void notifyOptimizeStep(boolean diagnose, DiagnosisItem item, long timestamp) {
        int progress;
        // Progress counts the current item as done: with nine items, index 3 gives (4 / 9) * 100 =
        // 44, and the last index is pinned to 100.
        if (currentDiagnoseIndex == diagnoseItems.size() - 1) {
            progress = 100;
        } else {
            progress = (int)((float)(currentDiagnoseIndex + 1) / diagnoseItems.size() * 100);
        }
        if (diagnose) {
            notifyDiagnoseProgress(item, progress);
        } else {
            notifyOptimizeProgress(item, progress);
        }
        // After the last item the index wraps to 0 and the controller goes IDLE; otherwise a
        // TimeoutTask for the next item is posted after delayMillis.
        ++currentDiagnoseIndex;
        if (currentDiagnoseIndex >= diagnoseItems.size()) {
            notifyAllFinished();
            currentDiagnoseIndex = 0;
            state = DiagnosisState.IDLE;
        } else {
            postDelayed2(new TimeoutTask(this, timestamp), delayMillis);
        }
    }

    public static int parseBinaryId(String s) {
        int value = -1;
        try {
            // Reads s in base 2, so "101" gives 5; unparsable or null input is logged and leaves
            // -1.
            value = Integer.parseInt(s, 2);
            Logger.debug("DiagnoseControler", "input value = " + value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int parseOptimizeId(String value) {
        int result = -1;
        try {
            int res = Integer.parseInt(value);
            // Truncated base-2 logarithm: 1 gives 0 and 12 gives about 3.58, cast to 3. The cast
            // happens first, so the +1 - 1 changes nothing. Parse failures leave -1.
            result = (int)(Math.log(res) / Math.log(2)) + 1 - 1;
            Logger.debug("DiagnoseControler", "parseDiagnosisId2OptimizeId value = " + res + " ret = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void initItems(Context context) {
        // Clearing first makes a repeated call rebuild the list rather than append to it. Every
        // item gets a single-bit id (1 through 1024, with 128 and 256 unused) and a negative last
        // argument; list position, not id, decides the run order.
        diagnoseItems.clear();
        diagnoseItems.add(new DiagnosisItem(context, 16, "2", R.string.diagnosis_title_text_cpu_usage, R.string.prediagnosis_text_cpu_usage, R.string.diagnosing_text_cpu_usage, R.string.diagnosis_result_has_problem_text_cpu_usage, R.string.diagnosis_result_no_problem_text_cpu_usage, R.string.optimizing_text_cpu_usage, R.string.optimize_result_text_cpu_usage, -5));
        diagnoseItems.add(new DiagnosisItem(context, 32, "2", R.string.diagnosis_title_text_mem_usage, R.string.prediagnosis_text_mem_usage, R.string.diagnosing_text_mem_usage, R.string.diagnosis_result_has_problem_text_mem_usage, R.string.diagnosis_result_no_problem_text_mem_usage, R.string.optimizing_text_mem_usage, R.string.optimize_result_text_mem_usage, -6));
        diagnoseItems.add(new DiagnosisItem(context, 64, "2", R.string.diagnosis_title_text_system_refuse, R.string.prediagnosis_text_system_refuse, R.string.diagnosing_text_system_refuse, R.string.diagnosis_result_has_problem_text_system_refuse, R.string.diagnosis_result_no_problem_text_system_refuse, R.string.optimizing_text_system_refuse, R.string.optimize_result_text_system_refuse, -4));
        diagnoseItems.add(new DiagnosisItem(context, 1, "1", R.string.diagnosis_title_text_wan_dns, R.string.prediagnosis_text_wan_dns, R.string.diagnosing_text_wan_dns, R.string.diagnosis_result_has_problem_text_wan_dns, R.string.diagnosis_result_no_problem_text_wan_dns, R.string.optimizing_text_wan_dns, R.string.optimize_result_text_wan_dns, -15));
        diagnoseItems.add(new DiagnosisItem(context, 2, "1", R.string.diagnosis_title_text_dhcp_dns, R.string.prediagnosis_text_dhcp_dns, R.string.diagnosing_text_dhcp_dns, R.string.diagnosis_result_has_problem_text_dhcp_dns, R.string.diagnosis_result_no_problem_text_dhcp_dns, R.string.optimizing_text_dhcp_dns, R.string.optimize_result_text_dhcp_dns, -15));
        diagnoseItems.add(new DiagnosisItem(context, 512, "3", R.string.diagnosis_title_text_dns_server_speed, R.string.prediagnosis_text_dns_server_speed, R.string.diagnosing_text_dns_server_speed, R.string.diagnosis_result_has_problem_text_dns_server_speed, R.string.diagnosis_result_no_problem_text_dns_server_speed, R.string.optimizing_text_dns_server_speed, R.string.optimize_result_text_dns_server_speed, -3));
        diagnoseItems.add(new DiagnosisItem(context, 1024, "3", R.string.diagnosis_title_text_hwnat, R.string.prediagnosis_text_hwnat, R.string.diagnosing_text_hwnat, R.string.diagnosis_result_has_problem_text_hwnat, R.string.diagnosis_result_no_problem_text_hwnat, R.string.optimizing_text_hwnat, R.string.optimize_result_text_hwnat, -1));
        diagnoseItems.add(new DiagnosisItem(context, 4, "1", R.string.diagnosis_title_text_dmz, R.string.prediagnosis_text_dmz, R.string.diagnosing_text_dmz, R.string.diagnosis_result_has_problem_text_dmz, R.string.diagnosis_result_no_problem_text_dmz, R.string.optimizing_text_dmz, R.string.optimize_result_text_dmz, -2));
        diagnoseItems.add(new DiagnosisItem(context, 8, "1", R.string.diagnosis_title_text_ap_quarantine, R.string.prediagnosis_text_ap_quarantine, R.string.diagnosing_text_ap_quarantine, R.string.diagnosis_result_has_problem_text_ap_quarantine, R.string.diagnosis_result_no_problem_text_ap_quarantine, R.string.optimizing_text_ap_quarantine, R.string.optimize_result_text_ap_quarantine, -3));
    }

    private void postDelayed2(Runnable task, long delayMillis) {
        // The no-argument Handler binds to the calling thread's Looper, so every method that posts
        // a step must run on a thread that has one, and the posted task runs back on that thread.
        new Handler().postDelayed(task, delayMillis);
    }

    public void startDiagnosis(DiagnosisStepCallback callback) {
        synchronized (lock) {
            stopped = false;
            // Diagnosis restarts from the first item; resumeDiagnosis differs only by keeping the
            // index.
            currentDiagnoseIndex = 0;
            doStartDiagnosis(callback);
        }
    }

    private void doStartDiagnosis(DiagnosisStepCallback callback) {
        state = DiagnosisState.DIAGNOSING;
        // The item is not run here: after delayMillis the posted adapter asks for the router's
        // network state, and only a working network goes on to the item.
        postDelayed2(new ResultCallbackAdapter(this, callback), delayMillis);
    }

    final void startDiagnosisTask() {
        try {
            // Runs the item at currentDiagnoseIndex; an out-of-range index or a failing manager
            // call is only logged.
            executor.onDiagnosisStep(((DiagnosisItem) diagnoseItems.get(currentDiagnoseIndex)).diagnosisId, startTime);
        } catch (Exception e) {
            Logger.warning("DiagnoseControler", "startDiagnosisTask Exception ", e);
        }
    }

    public void resumeDiagnosis(DiagnosisStepCallback callback) {
        synchronized (lock) {
            stopped = false;
            Logger.debug("DiagnoseControler", "resumeDiagnosis mCurrentDiagnoseIndex = " + currentDiagnoseIndex);
            doStartDiagnosis(callback);
        }
    }

    public void resumeOptimize() {
        synchronized (lock) {
            stopped = false;
            try {
                // Re-runs the item at currentOptimizeIndex at once, without the delay; an index of
                // -1 after a finished run makes the lookup throw, which is only logged.
                runTaskById(((DiagnosisItem) diagnoseItems.get(this.currentOptimizeIndex)).diagnosisId);
            } catch (Exception e) {
                Logger.warning("DiagnoseControler", "resumeOptimize Exception ", e);
            }
            state = DiagnosisState.OPTIMIZING;
        }
    }

    public void startOptimize() {
        synchronized (lock) {
            stopped = false;
            // The total is the number of items selected at this moment, and the index starts at -1
            // so nextOptimizeItem scans from the first item.
            this.optimizeTotal = getNeedOptimizeCount();
            this.completedCount = 0;
            this.currentOptimizeIndex = -1;
            scheduleNextItem(startTime);
            state = DiagnosisState.OPTIMIZING;
        }
    }

    private void scheduleNextItem(long timestamp) {
        // nextOptimizeItem moves currentOptimizeIndex forward as a side effect, so each call here
        // consumes one selected item.
        DiagnosisItem next = nextOptimizeItem();
        if (next == null) {
            // No selected item is left: listeners get onDiagnoseComplete and the index returns to
            // -1 for the next run.
            notifyDiagnoseComplete();
            currentOptimizeIndex = -1;
            state = DiagnosisState.IDLE;
        } else {
            postDelayed2(new StepTask(this, timestamp, next), delayMillis);
        }
    }

    void runTaskById(int diagnosisId) {
        // Optimization of one item is handed to DiagnosisManager together with the run's
        // startTime.
        executor.optimize(diagnosisId, startTime);
    }

    public void cancel() {
        // Cancels only the manager's running task; state, flags and indices are left unchanged.
        executor.cancelTask();
    }

    /**
     * Listeners get onDiagnoseStopped while diagnosing, or onOptimizeStart with the current item
     * while optimizing; in IDLE nothing is reported. state itself is not changed here.
     */
    public void stop2() {
        Logger.debug("DiagnoseControler", "stop() isStop = " + stopped + " mState = " + state);
        synchronized (lock) {
            // The running task is cancelled before stopped is set, with both steps under the lock.
            cancel();
            stopped = true;
            switch (state) {
                case DIAGNOSING:
                    notifyDiagnoseStopped();
                    break;
                case OPTIMIZING:
                    try {
                        // An index of -1 or one past the list throws here and is only logged.
                        notifyOptimizeStart((DiagnosisItem) diagnoseItems.get(currentOptimizeIndex));
                    } catch (Exception e) {
                        Logger.warning("DiagnoseControler", "stop() onOptimizeStop exception", e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public List<DiagnosisItem> getItems() {
        return this.diagnoseItems;
    }

    public int getProblemCount() {
        // Counts items for which isPassed or isFixing is true; getScore uses the same test.
        int count = 0;
        for (DiagnosisItem item : (List<DiagnosisItem>) this.diagnoseItems) {
            if (item.isPassed() || item.isFixing()) {
                ++count;
            }
        }
        return count;
    }

    public int getNeedOptimizeCount() {
        // startOptimize stores this same count as optimizeTotal, so the selection has to be made
        // before startOptimize is called.
        int count = 0;
        for (DiagnosisItem item : (List<DiagnosisItem>) this.diagnoseItems) {
            if (item.isSelected()) {
                ++count;
            }
        }
        return count;
    }

    public int getOptimizedCount() {
        int count = 0;
        for (DiagnosisItem item : (List<DiagnosisItem>) this.diagnoseItems) {
            if (item.hasProblem()) {
                ++count;
            }
        }
        return count;
    }

    public DiagnosisItem nextOptimizeItem() {
        int size = diagnoseItems.size();
        // Starts after currentOptimizeIndex and stores the index it finds, so repeated calls walk
        // the selected items in list order and return null once past the last. Example: with items
        // 1 and 4 selected and the index at -1, the calls return 1, then 4, then null.
        for (int i = currentOptimizeIndex + 1; i < size; ++i) {
            DiagnosisItem item = (DiagnosisItem) diagnoseItems.get(i);
            if (item.isSelected()) {
                currentOptimizeIndex = i;
                return item;
            }
        }
        return null;
    }

    public void selectProblemItems() {
        // Adds isPassed items to the selection without clearing the others; call clearSelection
        // first to get a fresh set.
        for (DiagnosisItem item : (List<DiagnosisItem>) this.diagnoseItems) {
            if (item.isPassed()) {
                item.selected = true;
            }
        }
    }

    public void clearSelection() {
        for (DiagnosisItem item : (List<DiagnosisItem>) this.diagnoseItems) {
            item.selected = false;
        }
    }

    public boolean hasProblem() {
        // Returns true at the first item whose isPassed is true; an empty list gives false.
        for (DiagnosisItem item : (List<DiagnosisItem>) this.diagnoseItems) {
            if (item.isPassed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when no item got a diagnosis result (every item is idle or its check failed).
     */
    public boolean isDiagnosisFailed() {
        // An empty list also counts as failed.
        for (DiagnosisItem item : this.diagnoseItems) {
            if (!item.isIdle()) {
                return false;
            }
        }
        return true;
    }

    public boolean isOptimizeStopped() {
        return stopped;
    }

    public boolean hasWarning() {
        for (DiagnosisItem item : (List<DiagnosisItem>) this.diagnoseItems) {
            if (item.isFixing()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasOptimized() {
        for (DiagnosisItem item : (List<DiagnosisItem>) this.diagnoseItems) {
            if (item.isOptimized()) {
                return true;
            }
        }
        return false;
    }

    public int getOptimizedItemCount() {
        int count = 0;
        for (DiagnosisItem item : (List<DiagnosisItem>) this.diagnoseItems) {
            if (item.isOptimized()) {
                count++;
            }
        }
        return count;
    }

    public int getScore() {
        // Starts at 100, adds summaryRes for each counted item, then clamps the sum to 0..100.
        // Example: two counted items with -5 and -15 give 80, and a total below -100 gives 0.
        int score = 100;
        for (DiagnosisItem item : (List<DiagnosisItem>) this.diagnoseItems) {
            if (item.isPassed() || item.isFixing()) {
                score += item.summaryRes;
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

    public void reset() {
        synchronized (lock) {
            // Runs under the lock so a start or stop cannot interleave; startOptimize later sets
            // its own -1 index, and startTime is taken anew.
            resetItems();
            state = DiagnosisState.IDLE;
            optimizeTotal = 0;
            completedCount = 0;
            currentDiagnoseIndex = 0;
            currentOptimizeIndex = 0;
            finished = false;
            startTime = currentElapsedTime();
        }
    }

    /**
     * Drops the current router's diagnosis results when the main screen goes away: the running
     * task is cancelled and every item and counter returns to its start value.
     */
    public void clearRouterMap() {
        // The manager's task is cancelled before the items and counters are reset.
        cancel();
        reset();
    }

    public void resetItems() {
        for (DiagnosisItem item : (List<DiagnosisItem>) this.diagnoseItems) {
            item.reset();
        }
    }

    public void addListener(DiagnosisViewCallback listener) {
        // The set already ignores duplicates, so adding a listener twice still gives one callback
        // per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DiagnosisViewCallback listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    final void notifyStopped() {
        // Package-level twin of notifyDiagnoseStopped for callers outside this class. Listeners
        // must not be added or removed from inside a callback, because every notify loop iterates
        // the live HashSet.
        for (DiagnosisViewCallback l : (Set<DiagnosisViewCallback>) listeners) {
            l.onDiagnoseStopped();
        }
    }

    private void notifyOptimizeStart(DiagnosisItem item) {
        for (DiagnosisViewCallback l : (Set<DiagnosisViewCallback>) listeners) {
            l.onOptimizeStart(item);
        }
    }

    private void notifyDiagnoseProgress(DiagnosisItem item, int progress) {
        for (DiagnosisViewCallback l : (Set<DiagnosisViewCallback>) listeners) {
            l.onDiagnoseProgress(item, progress);
        }
    }

    private void notifyAllFinished() {
        for (DiagnosisViewCallback l : (Set<DiagnosisViewCallback>) listeners) {
            l.onAllFinished();
        }
    }

    private void notifyOptimizeProgress(DiagnosisItem item, int progress) {
        for (DiagnosisViewCallback l : (Set<DiagnosisViewCallback>) listeners) {
            l.onOptimizeProgress(item, progress);
        }
    }

    private void notifyDiagnoseStopped() {
        for (DiagnosisViewCallback l : (Set<DiagnosisViewCallback>) listeners) {
            l.onDiagnoseStopped();
        }
    }

    void notifyItemOptimized(DiagnosisItem item) {
        for (DiagnosisViewCallback l : (Set<DiagnosisViewCallback>) listeners) {
            l.onItemOptimized(item);
        }
    }

    private void notifyDiagnoseFinished(DiagnosisItem item, int progress) {
        for (DiagnosisViewCallback l : (Set<DiagnosisViewCallback>) listeners) {
            l.onDiagnoseFinished(item, progress);
        }
    }

    private void notifyDiagnoseComplete() {
        for (DiagnosisViewCallback l : (Set<DiagnosisViewCallback>) listeners) {
            l.onDiagnoseComplete();
        }
    }

    private void notifyOptimizeFinished(DiagnosisItem item, int progress) {
        for (DiagnosisViewCallback l : (Set<DiagnosisViewCallback>) listeners) {
            l.onOptimizeFinished(item, progress);
        }
    }

    void notifyItemDiagnosed(DiagnosisItem item) {
        for (DiagnosisViewCallback l : (Set<DiagnosisViewCallback>) listeners) {
            l.onItemDiagnosed(item);
        }
    }

    public void runTask(DiagnosisResultCallback callback, long timestamp) {
        // Passes the caller's result callback and timestamp straight to
        // DiagnosisManager.diagnoseNetwork.
        executor.diagnoseNetwork(callback, timestamp);
    }

}
