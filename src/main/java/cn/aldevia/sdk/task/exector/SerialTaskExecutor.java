/*
 * Runs tasks one at a time. execute appends a task, and scheduleNext hands the head of the list to
 * an inner ConcurrentTaskExecutor only while no task holds the running slot. onTaskFinished,
 * reached through the queue's finish hook, clears the slot, or drops a pending task that finished
 * early such as by cancel, and then starts the next.
 */
package cn.aldevia.sdk.task.exector;

import cn.aldevia.sdk.task.ConcurrentTaskExecutor;
import cn.aldevia.sdk.task.Task;
import cn.aldevia.sdk.task.TaskExecutor;

import java.util.LinkedList;

/**
 * 串行执行：前一个任务结束（包括其异步部分）后才开始下一个
 */
public class SerialTaskExecutor implements TaskExecutor {

    private final LinkedList<Task> mPending = new LinkedList<>();
    private final ConcurrentTaskExecutor mRunner = new ConcurrentTaskExecutor("xlink-serial-task");
    private Task mRunning;
    private boolean mShutdown;

    @Override
    public void execute(Task task) {
        synchronized (this) {
            // After shutdown new tasks are neither queued nor passed to the runner.
            if (!mShutdown) {
                mPending.add(task);
            }
        }
        scheduleNext();
    }

    @Override
    public void onTaskFinished(Task task) {
        synchronized (this) {
            if (mRunning == task) {
                mRunning = null;
            } else {
                mPending.remove(task);
            }
        }
        scheduleNext();
    }

    private void scheduleNext() {
        Task next;
        synchronized (this) {
            if (mRunning != null || mPending.isEmpty() || mShutdown) {
                return;
            }
            // The slot is claimed under the lock, so two concurrent callers cannot both start a
            // task.
            next = mPending.removeFirst();
            mRunning = next;
        }
        mRunner.execute(next);
    }

    @Override
    public void shutdown() {
        LinkedList<Task> pending;
        synchronized (this) {
            mShutdown = true;
            // Pending tasks are passed to the inner executor together, not one after another,
            // before it is shut down.
            pending = new LinkedList<>(mPending);
            mPending.clear();
        }
        for (Task task : pending) {
            mRunner.execute(task);
        }
        mRunner.shutdown();
    }
}
