/*
 * Pure-Java looper factory. It lazily creates one shared looper as the main looper and starts a
 * new numbered looper for each independent request. Only JavaLooper instances can be wrapped in
 * handlers.
 */
package cn.aldevia.sdk.common.handler;

/**
 * 纯 Java 的消息循环工厂；"主"循环是一个共享的后台线程
 */
public class JavaHandlerHelper implements XHandlerHelperable {

    /**
     * Created on the first getMainLooperable call; the synchronized methods keep two callers from
     * creating two main loopers.
     */
    private JavaLooper mMainLooper;
    /**
     * Incremented before use, so the first independent looper gets suffix 1, the second gets
     * suffix 2, and so on.
     */
    private int mIndex;

    @Override
    public synchronized XLooperable getMainLooperable() {
        if (mMainLooper == null) {
            mMainLooper = new JavaLooper("xlink-main");
            mMainLooper.start();
        }
        return mMainLooper;
    }

    @Override
    public synchronized XLooperable newIndependentLooperable() {
        JavaLooper looper = new JavaLooper("xlink-looper-" + (++mIndex));
        looper.start();
        return looper;
    }

    @Override
    public XHandlerable getHandlerable(XLooperable looperable) {
        if (!(looperable instanceof JavaLooper)) {
            // Loopers from another factory are rejected, because JavaHandler needs JavaLooper's
            // queue methods.
            throw new IllegalArgumentException("not a java looper: " + looperable);
        }
        return new JavaHandler((JavaLooper) looperable);
    }

    @Override
    public void prepareLooperable(XHandlerable handlerable, XLooperable looperable) {
        // Safe to call repeatedly, because JavaLooper.start only starts a thread that was never
        // started.
        if (looperable instanceof JavaLooper) {
            ((JavaLooper) looperable).start();
        }
    }

    @Override
    public XMessageable getMessageable(int msgId, Object obj) {
        return new JavaMessage(msgId, obj);
    }
}
