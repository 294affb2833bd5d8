package com.qihoo.srouter.ex;

/**
 * 消息服务回调接口
 */
public interface IMessageCallback {
    /**
     * 收到消息的回调
     *
     * @param topic 消息
     */
    public void messageArrived(String topic);
}
