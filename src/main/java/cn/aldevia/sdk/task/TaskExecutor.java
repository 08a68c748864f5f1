/*
 * Contract a TaskQueue uses to hand over tasks, hear of their end and stop.
 */
package cn.aldevia.sdk.task;

/**
 * 任务执行器
 */
public interface TaskExecutor {

    /**
     * 安排运行一个任务
     */
    void execute(Task task);

    /**
     * 任务结束（成功、失败、超时或取消）时调用
     */
    void onTaskFinished(Task task);

    void shutdown();
}
