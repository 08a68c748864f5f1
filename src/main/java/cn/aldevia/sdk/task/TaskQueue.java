/*
 * Tracks the tasks handed to one TaskExecutor so they can be cancelled when the queue stops.
 * submit records the task, attaches a finish hook that removes it and tells the executor, and then
 * passes the task on. stop marks the queue stopped, cancels tasks from a snapshot and shuts the
 * executor down.
 */
package cn.aldevia.sdk.task;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 任务队列：把提交的任务交给执行器，并记录未结束的任务以便停止时取消
 */
public class TaskQueue {

    private final TaskExecutor mExecutor;
    private final boolean mCancelRunningOnStop;
    /**
     * Synchronized set, but a copy still needs the explicit lock taken in stop, because toArray
     * iterates the set.
     */
    private final Set<Task> mTasks = Collections.synchronizedSet(new HashSet<Task>());
    private volatile boolean mStarted;
    private volatile boolean mStopped;

    /**
     * @param executor            执行器
     * @param cancelRunningOnStop 停止队列时是否也取消已在运行的任务（尚未运行的任务总会被取消）
     */
    public TaskQueue(@NotNull TaskExecutor executor, boolean cancelRunningOnStop) {
        mExecutor = executor;
        mCancelRunningOnStop = cancelRunningOnStop;
    }

    public boolean isCancelRunningOnStop() {
        return mCancelRunningOnStop;
    }

    public void start() {
        mStarted = true;
    }

    public boolean isRunning() {
        // This is only for reporting; submit checks mStopped and not mStarted.
        return mStarted && !mStopped;
    }

    /**
     * 已停止的队列不再接受任务，提交的任务以取消结束
     */
    public boolean submit(@NotNull final Task task) {
        // A stopped queue ends the task at once, on the caller's thread, with a
        // CancellationException. No hook is set, so the executor never hears of it.
        if (mStopped) {
            task.cancel();
            task.run();
            return false;
        }
        mTasks.add(task);
        task.setFinishHook(new Task.FinishHook() {
            @Override
            public void onTaskFinished(Task finished) {
                mTasks.remove(finished);
                mExecutor.onTaskFinished(finished);
            }
        });
        mExecutor.execute(task);
        return true;
    }

    public int getTaskCount() {
        return mTasks.size();
    }

    public void stop(boolean cancelRunning) {
        mStopped = true;
        Task[] tasks;
        synchronized (mTasks) {
            tasks = mTasks.toArray(new Task[0]);
        }
        for (Task task : tasks) {
            // Tasks that have not started are always cancelled; running tasks are cancelled only
            // if either flag asks for it.
            if (!task.isStarted() || cancelRunning || mCancelRunningOnStop) {
                task.cancel();
            }
        }
        mExecutor.shutdown();
    }
}
