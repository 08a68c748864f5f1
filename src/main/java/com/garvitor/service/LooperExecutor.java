/*
 * Stands in for the SIP SDK's LooperExecutor (its source is not in the tree): one worker thread
 * with a Looper that runs the SIP and media work of PjSipService in order.
 */
package com.garvitor.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * Runs every task on one thread, in the order given. requestStart starts the thread, execute
 * queues a task (or runs it at once when called on that thread), requestStop lets the queued
 * tasks run and then ends the thread.
 */
public class LooperExecutor extends Thread implements Executor {
    private static final String TAG = "LooperExecutor";

    private final Object mLock = new Object();
    private final CountDownLatch mStarted = new CountDownLatch(1);
    private Handler mHandler = null;
    private volatile boolean mRunning = false;
    private long mThreadId;

    public LooperExecutor() {
        super("LooperExecutor");
        setDaemon(true);
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (mLock) {
            mHandler = new Handler(Looper.myLooper());
            mThreadId = Thread.currentThread().getId();
        }
        mStarted.countDown();
        Looper.loop();
    }

    /**
     * Starts the thread and waits until it takes tasks. A second call does nothing.
     */
    public synchronized void requestStart() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        start();
        try {
            mStarted.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Ends the thread once the tasks queued before this call have run.
     */
    public synchronized void requestStop() {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        final Handler handler;
        synchronized (mLock) {
            handler = mHandler;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            });
        }
    }

    public boolean checkOnLooperThread() {
        synchronized (mLock) {
            return Thread.currentThread().getId() == mThreadId;
        }
    }

    @Override
    public void execute(Runnable runnable) {
        if (!mRunning) {
            Log.w(TAG, "Running looper executor without calling requestStart()");
            return;
        }
        if (checkOnLooperThread()) {
            runnable.run();
        } else {
            final Handler handler;
            synchronized (mLock) {
                handler = mHandler;
            }
            handler.post(runnable);
        }
    }
}
