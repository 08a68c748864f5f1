package cn.aldevia.sdk.common.handler;

/**
 * 平台相关的消息循环工厂，Android 上由 wrapper 提供实现，未设置时使用纯 Java 实现
 */
public interface XHandlerHelperable {

    XLooperable getMainLooperable();

    /**
     * 新建并启动一个独立线程的消息循环
     */
    XLooperable newIndependentLooperable();

    XHandlerable getHandlerable(XLooperable looperable);

    /**
     * 保证 handler 所用的消息循环已运行
     */
    void prepareLooperable(XHandlerable handlerable, XLooperable looperable);

    XMessageable getMessageable(int msgId, Object obj);
}
