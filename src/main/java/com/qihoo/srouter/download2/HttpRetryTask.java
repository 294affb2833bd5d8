/*
 * Runs doWork up to three times and returns the first result that isSuccess accepts; reslease runs
 * after every attempt, and exceptions are printed and then retried. After three failures it
 * returns the last result, which may be null.
 */
package com.qihoo.srouter.download2;

public abstract class HttpRetryTask<Param, Result> {

    private static final int RETRY_TIME = 3;

    public abstract Result doWork(Param...params);
    
    public abstract boolean isSuccess(Result rst);

    public abstract void reslease();

    public Result execute(Param...params) {
        Result rr = null;

        for (int i=0; i < RETRY_TIME; ++i) {
            try {
                rr = doWork(params);
                if (isSuccess(rr)) {
                    return rr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                reslease();
            }
        }

        return rr;
    }
}
