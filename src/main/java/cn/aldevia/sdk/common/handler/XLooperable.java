/*
 * Looper contract that lets callers check which thread they are on and stop the loop.
 */
package cn.aldevia.sdk.common.handler;

/**
 * 消息循环（线程）的抽象
 */
public interface XLooperable {

    Thread getXThread();

    boolean isCurrentXThread();

    boolean isSameXLooperable(XLooperable looperable);

    void quitXLooper();
}
