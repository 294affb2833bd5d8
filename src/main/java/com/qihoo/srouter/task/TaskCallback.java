package com.qihoo.srouter.task;

/**
 * The old stack's names for ResultCallback: handlePreExecute is onStart(), handleProgressUpdate is
 * onStart(String...) and handlePostExecute is parseResponse. All three do nothing by default.
 */
public abstract class TaskCallback<T> extends ResultCallback<T> {

    public void handlePreExecute(){}

    public void handleProgressUpdate(String... values){}

    public void handlePostExecute(int stCode, String stMsg, T vdataObj){}

    @Override
    public void onStart() {
        handlePreExecute();
    }

    @Override
    public void onStart(String... args) {
        handleProgressUpdate(args);
    }

    @Override
    public void parseResponse(int stCode, String stMsg, T vdataObj) {
        handlePostExecute(stCode, stMsg, vdataObj);
    }
}
