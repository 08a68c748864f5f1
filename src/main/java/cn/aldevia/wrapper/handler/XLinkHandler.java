/*
 * Adapts the SDK's XHandlerable interface onto an android.os.Handler bound to the looper inside an
 * XLinkLooper. Incoming Messages are wrapped as XLinkMessage and handed to the current action.
 * Once releaseXHandler has run, sends return false and any message still delivered is ignored. The
 * fields are volatile because senders, release and delivery may run on different threads.
 */
package cn.aldevia.wrapper.handler;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLooperable;
import cn.aldevia.sdk.common.handler.XMessageable;
import cn.aldevia.sdk.common.handler.XMsgHandleAction;

/**
 * 以 android.os.Handler 实现的消息处理器
 */
public class XLinkHandler extends Handler implements XHandlerable {

    private final XLinkLooper mLooper;
    private volatile XMsgHandleAction mAction;
    private volatile boolean mReleased;

    public XLinkHandler(@NonNull XLinkLooper looper) {
        super(looper.getLooper());
        mLooper = looper;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Reads the action once into a local, so a release on another thread cannot null it
        // between the check and the call.
        XMsgHandleAction action = mAction;
        if (!mReleased && action != null) {
            action.handleMessage(this, new XLinkMessage(msg));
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
        if (msg == null || mReleased) {
            return false;
        }
        Message message;
        // An XLinkMessage already wraps a Message, which is sent as is; any other XMessageable is
        // copied into a pooled Message targeting this handler.
        if (msg instanceof XLinkMessage) {
            message = ((XLinkMessage) msg).getMessage();
        } else {
            message = Message.obtain(this, msg.getMsgId(), msg.getArg1(), msg.getArg2(), msg.getObj());
        }
        // Negative delays are raised to 0 and sent at once.
        return sendMessageDelayed(message, Math.max(0, delayMillis));
    }

    @Override
    public boolean sendEmptyXMessage(int msgId) {
        // After release nothing is queued and false is returned.
        return !mReleased && sendEmptyMessage(msgId);
    }

    @Override
    public boolean hasXMessage(int msgId) {
        return hasMessages(msgId);
    }

    @Override
    public void removeXMessages(int msgId) {
        removeMessages(msgId);
    }

    @Override
    public void releaseXHandler() {
        mReleased = true;
        mAction = null;
        // A null token removes every pending callback and message on this handler.
        removeCallbacksAndMessages(null);
    }
}
