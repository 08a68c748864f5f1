/*
 * Process-wide singleton that passes each call to the factory installed at that moment. Every call
 * reads the volatile field, so installing another factory affects later calls only. Loopers and
 * handlers that already exist keep working on the factory that made them.
 */
package cn.aldevia.sdk.common.handler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 消息循环工厂的入口。平台实现通过 {@link #setHandlerHelperable} 安装（Android 上由
 * XLinkAndroidSDK.init 安装），未安装时使用 {@link JavaHandlerHelper}。
 */
public class XLinkHandlerHelper {

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static final class Holder {
        private static final XLinkHandlerHelper INSTANCE = new XLinkHandlerHelper();
    }

    public static XLinkHandlerHelper getInstance() {
        return Holder.INSTANCE;
    }

    private volatile XHandlerHelperable mHelper = new JavaHandlerHelper();

    private XLinkHandlerHelper() {
    }

    public void setHandlerHelperable(@Nullable XHandlerHelperable helper) {
        // Null installs a fresh JavaHandlerHelper, which creates its own main looper when next
        // asked instead of reusing an earlier one.
        mHelper = helper != null ? helper : new JavaHandlerHelper();
    }

    @NotNull
    public XHandlerHelperable getHandlerHelperable() {
        return mHelper;
    }

    public XLooperable getMainLooperable() {
        return mHelper.getMainLooperable();
    }

    public XLooperable newIndependentLooperable() {
        return mHelper.newIndependentLooperable();
    }

    public XHandlerable getHandlerable(XLooperable looperable) {
        return mHelper.getHandlerable(looperable);
    }

    public void prepareLooperable(XHandlerable handlerable, XLooperable looperable) {
        mHelper.prepareLooperable(handlerable, looperable);
    }

    /**
     * Shorthand for a message with no object.
     */
    public XMessageable getMessageable(int msgId) {
        return mHelper.getMessageable(msgId, null);
    }

    public XMessageable getMessageable(int msgId, Object obj) {
        return mHelper.getMessageable(msgId, obj);
    }
}
