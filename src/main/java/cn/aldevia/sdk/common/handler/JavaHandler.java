/*
 * Queues messages on its JavaLooper. On the looper thread, it either runs the message's Runnable
 * or passes the message to the installed action. Release sets a flag that both sending and
 * dispatch check, so entries already taken off the queue are dropped as well.
 */
package cn.aldevia.sdk.common.handler;

import org.jetbrains.annotations.NotNull;

/**
 * 纯 Java 的消息处理器，消息在 {@link JavaLooper} 的线程上处理
 */
public class JavaHandler implements XHandlerable {

    private final JavaLooper mLooper;
    private volatile XMsgHandleAction mAction;
    private volatile boolean mReleased;

    public JavaHandler(@NotNull JavaLooper looper) {
        mLooper = looper;
    }

    void dispatch(XMessageable msg) {
        if (mReleased) {
            return;
        }
        // A posted Runnable takes precedence, and the action is not called for that message.
        if (msg.getRunnable() != null) {
            msg.getRunnable().run();
            return;
        }
        // The action is read once into a local, so a release on another thread cannot null it
        // between the check and the call.
        XMsgHandleAction action = mAction;
        if (action != null) {
            action.handleMessage(this, msg);
        }
    }

    @Override
    public void setXHandleMsgAction(XMsgHandleAction action) {
        mAction = action;
    }

    @Override
    public XLooperable getXLooper() {
        return mLooper;
    }

    @Override
    public boolean sendXMessage(XMessageable msg) {
        return sendXMessageDelayed(msg, 0);
    }

    @Override
    public boolean sendXMessageDelayed(XMessageable msg, long delayMillis) {
        // Returns false for a null message, after release, or when the looper has quit and refuses
        // the entry.
        return msg != null && !mReleased && mLooper.enqueue(this, msg, delayMillis);
    }

    @Override
    public boolean sendEmptyXMessage(int msgId) {
        return sendXMessage(new JavaMessage(msgId, null));
    }

    @Override
    public boolean hasXMessage(int msgId) {
        return mLooper.has(this, msgId);
    }

    @Override
    public void removeXMessages(int msgId) {
        mLooper.remove(this, msgId, false);
    }

    @Override
    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // Posted runnables carry id 0, but the looper's id matching skips messages with a
        // Runnable, so hasXMessage(0) and removeXMessages(0) never match them.
        return runnable != null && sendXMessageDelayed(new JavaMessage(0, null).setRunnable(runnable), delayMillis);
    }

    @Override
    public void releaseXHandler() {
        mReleased = true;
        mAction = null;
        // With all set, every queued entry for this handler is removed whatever its id, including
        // posted runnables.
        mLooper.remove(this, 0, true);
    }
}
