/*
 * Checked download failure that carries an integer error code; codes 1, 5, 6 and 7 count as
 * retryable, and any other code, including the default 0, does not.
 */
package com.qihoo.srouter.download;

public class DownloadException extends Exception {
    private int errorCode = 0;

    public DownloadException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
    	return this.errorCode;
    }
    
    public boolean isRetryable() {
        return (this.errorCode == 1) || 
        	(this.errorCode == 5) || 
        	(this.errorCode == 6) || 
        	(this.errorCode == 7);
    }
}
