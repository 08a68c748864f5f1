/*
 * Callback a Task calls from finish, on whichever thread finished it.
 */
package cn.aldevia.sdk.task;

/**
 * 任务结果回调，每个任务只回调一次
 */
public interface TaskListener<T> {

    void onComplete(Task<T> task, T result);

    void onError(Task<T> task, Throwable error);
}
