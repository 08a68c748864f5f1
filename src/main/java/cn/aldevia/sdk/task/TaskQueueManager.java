/*
 * Process-wide registry that maps names to the queues started under them. start appends a queue to
 * its name's list, and lookup and submitTask use the last entry, so the newest queue gets new
 * tasks while older ones keep working. stop and stopAll remove entries under the lock but stop the
 * queues outside it, so queue and task callbacks never run while the map is locked.
 */
package cn.aldevia.sdk.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 按名字管理的任务队列。以已有名字启动新队列时，任务改投新队列，旧队列不停止：持有旧队列的一方
 * （XLinkCoreSDK 与 XLinkSDK 以相同名字各启动一组队列）仍可继续使用它。停止某个名字时，
 * 该名字下启动过的所有队列一起停止。
 */
public class TaskQueueManager {

    private static final class Holder {
        private static final TaskQueueManager INSTANCE = new TaskQueueManager();
    }

    public static TaskQueueManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 每个名字下按启动顺序排列的队列，最后一个接收新任务
     */
    private final Map<String, List<TaskQueue>> mQueues = new LinkedHashMap<>();

    private TaskQueueManager() {
    }

    @NotNull
    public TaskQueue createTaskQueueWithDefaultConfig() {
        // A concurrent executor, with running tasks left alone when the queue stops.
        return new TaskQueue(new ConcurrentTaskExecutor("xlink-task"), false);
    }

    public void start(@NotNull String name, @NotNull TaskQueue queue) {
        synchronized (mQueues) {
            List<TaskQueue> queues = mQueues.get(name);
            if (queues == null) {
                queues = new ArrayList<>(2);
                mQueues.put(name, queues);
            }
            // Removing before adding moves a restarted queue to the end without listing it twice.
            queues.remove(queue);
            queues.add(queue);
        }
        queue.start();
    }

    public void stop(@NotNull String name) {
        List<TaskQueue> queues;
        synchronized (mQueues) {
            queues = mQueues.remove(name);
        }
        if (queues != null) {
            for (TaskQueue queue : queues) {
                // Passes false, so running tasks are cancelled only in queues built with
                // cancelRunningOnStop.
                queue.stop(false);
            }
        }
    }

    public void stopAll(boolean cancelRunning) {
        List<TaskQueue> queues = new ArrayList<>();
        synchronized (mQueues) {
            for (List<TaskQueue> list : mQueues.values()) {
                queues.addAll(list);
            }
            mQueues.clear();
        }
        for (TaskQueue queue : queues) {
            queue.stop(cancelRunning);
        }
    }

    @Nullable
    public TaskQueue getTaskQueue(@NotNull String name) {
        synchronized (mQueues) {
            List<TaskQueue> queues = mQueues.get(name);
            // Example: with queues [A, B] under a name, B is returned.
            return queues == null || queues.isEmpty() ? null : queues.get(queues.size() - 1);
        }
    }

    /**
     * @return 没有该名字的队列时返回 false，任务不会运行
     */
    public boolean submitTask(@NotNull String name, @NotNull Task task) {
        TaskQueue queue = getTaskQueue(name);
        if (queue == null) {
            return false;
        }
        return queue.submit(task);
    }
}
