/*
 * Holds the process-wide default task timeout in one shared instance, which Task.getTimeout reads
 * for tasks whose own timeout is 0 or less.
 */
package cn.aldevia.sdk.task;

/**
 * 任务的全局配置：未单独设置超时的任务使用这里的默认超时（毫秒）
 */
public class TaskConfig {

    public static final int DEFAULT_TASK_TIMEOUT = 15000;

    private static final TaskConfig DEFAULT = new TaskConfig();

    private volatile int mTaskTimeout = DEFAULT_TASK_TIMEOUT;

    public static TaskConfig defaultConfig() {
        return DEFAULT;
    }

    public int getTaskTimeout() {
        return mTaskTimeout;
    }

    /**
     * 不大于 0 时恢复默认的 15000
     */
    public TaskConfig setTaskTimeout(int timeout) {
        // Example: setTaskTimeout(0) or setTaskTimeout(-5) both store 15000.
        mTaskTimeout = timeout > 0 ? timeout : DEFAULT_TASK_TIMEOUT;
        return this;
    }
}
