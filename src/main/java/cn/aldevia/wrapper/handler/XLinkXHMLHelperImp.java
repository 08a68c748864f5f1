/*
 * Singleton factory mapping the SDK's looper and handler abstractions onto Android. The main
 * looper is wrapped once, lazily, and the same instance is reused afterwards. Each call for an
 * independent looper starts a new HandlerThread. Handlers can only be created for XLinkLooper
 * instances, and prepareLooperable starts a looper's thread only if it was never started. Messages
 * are pooled Android Messages wrapped as XLinkMessage.
 */
package cn.aldevia.wrapper.handler;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.aldevia.sdk.common.handler.XHandlerHelperable;
import cn.aldevia.sdk.common.handler.XHandlerable;
import cn.aldevia.sdk.common.handler.XLooperable;
import cn.aldevia.sdk.common.handler.XMessageable;

/**
 * Android 上的消息循环工厂：主循环为主线程 Looper，独立循环为新启动的 HandlerThread
 */
public class XLinkXHMLHelperImp implements XHandlerHelperable {

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialisation makes that thread-safe.
     */
    private static final class Holder {
        private static final XLinkXHMLHelperImp INSTANCE = new XLinkXHMLHelperImp();
    }

    public static XLinkXHMLHelperImp getInstance() {
        return Holder.INSTANCE;
    }

    private XLinkLooper mMainLooper;
    private int mThreadCount;

    private XLinkXHMLHelperImp() {
    }

    @Override
    public synchronized XLooperable getMainLooperable() {
        // Synchronized, so concurrent first calls still create a single wrapper.
        if (mMainLooper == null) {
            mMainLooper = new XLinkLooper(Looper.getMainLooper());
        }
        return mMainLooper;
    }

    @Override
    public synchronized XLooperable newIndependentLooperable() {
        // Threads are named xlink-handler-1, -2 and so on; the counter is incremented under the
        // lock.
        HandlerThread thread = new HandlerThread("xlink-handler-" + (++mThreadCount));
        // Already started here, so prepareLooperable leaves these loopers alone.
        thread.start();
        return new XLinkLooper(thread);
    }

    @Override
    public XHandlerable getHandlerable(XLooperable looperable) {
        if (!(looperable instanceof XLinkLooper)) {
            // Any other looper type is rejected with an exception instead of a handler.
            throw new IllegalArgumentException("not an android looper: " + looperable);
        }
        return new XLinkHandler((XLinkLooper) looperable);
    }

    @Override
    public void prepareLooperable(XHandlerable handlerable, XLooperable looperable) {
        if (looperable instanceof XLinkLooper) {
            XLinkLooper looper = (XLinkLooper) looperable;
            // Only a thread still in state NEW is started, since starting a thread twice throws
            // IllegalThreadStateException.
            if (looper.mThread != null && !looper.mThread.isAlive() && looper.mThread.getState() == Thread.State.NEW) {
                looper.mThread.start();
            }
        }
    }

    @Override
    public XMessageable getMessageable(int msgId, Object obj) {
        // Taken from the Message pool; only what and obj are set.
        Message message = Message.obtain();
        message.what = msgId;
        message.obj = obj;
        return new XLinkMessage(message);
    }
}
