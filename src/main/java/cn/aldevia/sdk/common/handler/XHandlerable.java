/*
 * Handler contract that lets SDK code send, delay, query and cancel messages without depending on
 * a platform's looper type.
 */
package cn.aldevia.sdk.common.handler;

/**
 * 消息处理器的抽象，消息在所属 {@link XLooperable} 的线程上交给 {@link XMsgHandleAction}
 */
public interface XHandlerable {

    void setXHandleMsgAction(XMsgHandleAction action);

    XLooperable getXLooper();

    boolean sendXMessage(XMessageable msg);

    boolean sendXMessageDelayed(XMessageable msg, long delayMillis);

    boolean sendEmptyXMessage(int msgId);

    /**
     * In the pure-Java handler this checks only id-based messages, not posted runnables.
     */
    boolean hasXMessage(int msgId);

    void removeXMessages(int msgId);

    boolean post(Runnable runnable);

    boolean postDelayed(Runnable runnable, long delayMillis);

    /**
     * 移除全部待处理消息并不再接收新消息
     */
    void releaseXHandler();
}
