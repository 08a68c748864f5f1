/*
 * Message contract; the keyed getValue lookups read attached data, and the typed form falls back
 * to a default.
 */
package cn.aldevia.sdk.common.handler;

/**
 * 消息的抽象：消息 id、对象、两个整型参数、回调以及附带的键值数据
 */
public interface XMessageable {

    int getMsgId();

    Object getObj();

    int getArg1();

    int getArg2();

    Runnable getRunnable();

    Object getValue(String key);

    <T> T getValue(Class<T> tClass, String key, T defaultValue);

    void release();
}
