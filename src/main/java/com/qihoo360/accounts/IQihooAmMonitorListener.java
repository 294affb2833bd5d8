package com.qihoo360.accounts;

/**
 * 监控用户对用户中心的变动操作
 * 
 */
public interface IQihooAmMonitorListener {

    /**
     * 某类请求没有输入完成，用户取消了，这种场景一般是用户点击了返回，或者直接点得Home键
     *
     * @param sn 被取消的请求的序列号
     */
    public void onOperationCanceled(final long sn);

    /**
     * 用户中心的数据发生变动，请使用方按照 reason对应的值，和发出广播的accounts，对内存中的对象做对应的变动
     *
     * @param who 发生变动的用户信息
     * @param reason 变动的原因
     */
    public void onAccountsChanged(final int who, final int reason);
}
