/*
 * Checked exception a task finishes with when its timeout fires.
 */
package cn.aldevia.sdk.task.exception;

/**
 * 任务超时
 */
public class TimeoutException extends Exception {

    public TimeoutException(String message) {
        super(message);
    }
}
