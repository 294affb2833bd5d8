package com.qihoo.srouter.task;

/**
 * Only handlePostExecute must be implemented. The pre-execute and progress hooks do nothing by
 * default.
 */
public abstract class TaskCallback<T> {

    public void handlePreExecute(){}

    public void handleProgressUpdate(String... values){}

    public abstract void handlePostExecute(int stCode, String stMsg, T vdataObj);
}
