/*
 * Listener that does nothing, so a caller can override only the callback it needs.
 */
package cn.aldevia.sdk.task;

/**
 * 空实现，按需覆盖
 */
public class TaskListenerAdapter<T> implements TaskListener<T> {

    @Override
    public void onComplete(Task<T> task, T result) {
    }

    @Override
    public void onError(Task<T> task, Throwable error) {
    }
}
