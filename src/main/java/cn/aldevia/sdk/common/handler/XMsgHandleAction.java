/*
 * Runs on the looper thread; JavaHandler ignores the returned value.
 */
package cn.aldevia.sdk.common.handler;

/**
 * 消息处理动作，返回 true 表示已处理
 */
public interface XMsgHandleAction {

    boolean handleMessage(XHandlerable handlerable, XMessageable msg);
}
