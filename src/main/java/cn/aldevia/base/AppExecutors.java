/*
 * Provides one process-wide set of three executors. Disk work goes to a single thread, so its
 * tasks run one at a time in submission order. Network work goes to a fixed pool of three threads,
 * and main-thread work is posted to a Handler on the main looper. The instance is built lazily
 * through a holder class, and no shutdown is offered here.
 */
package cn.aldevia.base;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局线程池：磁盘读写（单线程，保证写入顺序）、网络、主线程
 */
public class AppExecutors {
    private static final int NETWORK_THREAD_COUNT = 3;

    private final Executor mDiskIO;
    private final Executor mNetworkIO;
    private final Executor mMainThread;

    /**
     * The JVM initializes Holder only when getInstance first touches it, and it runs that
     * initialization once even under concurrent calls, so no locking is needed.
     */
    private static class Holder {
        private static final AppExecutors INSTANCE = new AppExecutors();
    }

    public static AppExecutors getInstance() {
        return Holder.INSTANCE;
    }

    private AppExecutors() {
        mDiskIO = Executors.newSingleThreadExecutor();
        mNetworkIO = Executors.newFixedThreadPool(NETWORK_THREAD_COUNT);
        mMainThread = new MainThreadExecutor();
    }

    public Executor diskIO() {
        return mDiskIO;
    }

    public Executor networkIO() {
        return mNetworkIO;
    }

    public Executor mainThread() {
        return mMainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // Always defers the command to the main looper, even when execute is called from the
            // main thread.
            mainThreadHandler.post(command);
        }
    }
}
