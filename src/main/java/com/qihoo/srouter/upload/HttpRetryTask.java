/*
 * Wraps a fallible operation in a fixed retry loop; subclasses supply doWork, isSuccess and
 * reslease.
 */
package com.qihoo.srouter.upload;

/** 
 * <p/>
 * 封装HTTP请求执行及失败重试
 */
public abstract class HttpRetryTask<Param, Result> {

    private static final int RETRY_TIME = 3;

    /**
     * Tries at most three times and stops at the first result isSuccess accepts. reslease runs
     * after every attempt. Exceptions are printed and count as a failure. The last value doWork
     * returned is kept, so the result is null only if every attempt threw.
     */
    public Result execute(Param... params){
        Result result = null;
        for (int i = 0; i < RETRY_TIME; i++) {
            try {
                result = doWork(params);
                if (isSuccess(result)) {
                    break;
                }
            } catch (Exception e) {
            	e.printStackTrace();
            } finally{
            	reslease();
            }
        }
        return result;
    }
    
    public abstract void reslease();

    public abstract Result doWork(Param... params);
                                  
    public abstract boolean isSuccess(Result result);
    
}
