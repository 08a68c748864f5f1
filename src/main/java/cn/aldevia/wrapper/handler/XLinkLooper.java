/*
 * Adapts an Android HandlerThread or Looper to the SDK's XLooperable interface. Each constructor
 * sets one of the two fields, and every method checks the thread form first before falling back to
 * the looper.
 */
package cn.aldevia.wrapper.handler;

import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import cn.aldevia.sdk.common.handler.XLooperable;

public class XLinkLooper implements XLooperable {

    HandlerThread mThread;
    Looper mLooper;

    public XLinkLooper(@NonNull HandlerThread thread){
        mThread = thread;
    }

    public XLinkLooper(@NonNull Looper looper){
        mLooper = looper;
    }

    /**
     * For the thread form the looper comes from HandlerThread.getLooper, which returns null if the
     * thread is not alive and otherwise waits until its looper is ready.
     */
    public Looper getLooper() {
        if (mThread != null){
            return mThread.getLooper();
        }
        if (mLooper != null){
            return mLooper;
        }
        return null;
    }

    @Override
    public Thread getXThread() {
        if (mThread != null){
            return mThread;
        }
        if (mLooper != null){
            return mLooper.getThread();
        }
        return null;
    }

    @Override
    public boolean isCurrentXThread() {
        if (mThread != null){

            // True when the calling thread's Looper is the wrapped one; the negated inequality is
            // plain equality.
            return !(mThread.getLooper() != Looper.myLooper());
        }

        return !(mLooper != Looper.myLooper());
    }

    @Override
    public boolean isSameXLooperable(XLooperable looperable) {
        // Two wrappers match when they yield the same Looper object, even if one wraps the thread
        // and the other wraps its looper.
        if (looperable == null || !(looperable instanceof XLinkLooper)) return false;
        XLinkLooper xLinkLooper = (XLinkLooper) looperable;
        return !(xLinkLooper.getLooper() != getLooper());
    }

    @Override
    public void quitXLooper() {
        // Quits through the HandlerThread when one was given, otherwise through the Looper
        // directly.
        if (mThread != null){
            mThread.quit();
        }else if(mLooper != null){
            mLooper.quit();
        }
    }
}
