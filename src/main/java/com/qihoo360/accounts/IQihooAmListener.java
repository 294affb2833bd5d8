package com.qihoo360.accounts;

/**
 * 监听Service被系统 断开的情况
 *
 */
public interface IQihooAmListener {
    /**
     * Service连接上后调用
     */
    public void onServiceConnected();

    /**
     * Service已经和Binder断开连接，此时需要停止调用api下面的方法
     */
    public void onServiceDisconnected();

    /**
     * Service有发生异常
     * @param errCode 错误类型,@see ErrorCode
     */
    public void onServiceError(int errCode);
}
