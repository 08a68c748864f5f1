/*
 * Mutable message holding an id, an object, two int arguments, an optional Runnable and an
 * XBundle. The setters return this for chaining, and keyed lookups read from the bundle.
 */
package cn.aldevia.sdk.common.handler;

/**
 * 纯 Java 的消息实现
 */
public class JavaMessage implements XMessageable {

    int msgId;
    Object obj;
    int arg1;
    int arg2;
    Runnable runnable;
    XBundle bundle;

    public JavaMessage(int msgId, Object obj) {
        this.msgId = msgId;
        this.obj = obj;
    }

    public JavaMessage setArgs(int arg1, int arg2) {
        this.arg1 = arg1;
        this.arg2 = arg2;
        return this;
    }

    public JavaMessage setBundle(XBundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public JavaMessage setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    @Override
    public int getMsgId() {
        return msgId;
    }

    @Override
    public Object getObj() {
        return obj;
    }

    @Override
    public int getArg1() {
        return arg1;
    }

    @Override
    public int getArg2() {
        return arg2;
    }

    @Override
    public Runnable getRunnable() {
        return runnable;
    }

    @Override
    public Object getValue(String key) {
        // Null when no bundle is attached or the key is null.
        return bundle != null && key != null ? bundle.get(key) : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getValue(Class<T> tClass, String key, T defaultValue) {
        Object value = getValue(key);
        // The class must match exactly. A stored Integer requested as Long, or a subclass
        // instance, returns defaultValue.
        if (value != null && value.getClass() == tClass) {
            return (T) value;
        }
        return defaultValue;
    }

    @Override
    public void release() {
        // Clears the payload but keeps msgId.
        obj = null;
        runnable = null;
        bundle = null;
        arg1 = 0;
        arg2 = 0;
    }
}
