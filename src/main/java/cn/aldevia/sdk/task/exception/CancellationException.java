/*
 * Checked exception that a task finishes with when it is cancelled.
 */
package cn.aldevia.sdk.task.exception;

/**
 * 任务被取消
 */
public class CancellationException extends Exception {

    public CancellationException(String message) {
        super(message);
    }
}
