/*
 * Runs each task on a cached thread pool, so a task starts on an idle or new thread without
 * waiting for earlier ones. onTaskFinished does nothing here, and shutdown stops the pool from
 * taking new tasks.
 */
package cn.aldevia.sdk.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import org.jetbrains.annotations.NotNull;

/**
 * 并发执行：每个任务在线程池中开始运行
 */
public class ConcurrentTaskExecutor implements TaskExecutor {

    private final ExecutorService mExecutor;

    public ConcurrentTaskExecutor(final String name) {
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            // Numbers threads from 1, giving names like name-1 and name-2. newThread is
            // synchronized because the pool may create threads for several callers at once.
            private int count;

            @Override
            public synchronized Thread newThread(@NotNull Runnable r) {
                Thread thread = new Thread(r, name + "-" + (++count));
                // Daemon threads do not keep the JVM running after the other threads end.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void execute(final Task task) {
        try {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    task.run();
                }
            });
        } catch (RejectedExecutionException e) {
            // If the pool rejects the task, as it does after shutdown, the task is cancelled and
            // then run on the calling thread, so run() is still reached.
            task.cancel();
            task.run();
        }
    }

    @Override
    public void onTaskFinished(Task task) {
    }

    @Override
    public void shutdown() {
        mExecutor.shutdown();
    }
}
