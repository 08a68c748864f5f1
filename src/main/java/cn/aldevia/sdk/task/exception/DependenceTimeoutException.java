/*
 * Checked exception that carries only a message and no cause.
 */
package cn.aldevia.sdk.task.exception;

/**
 * 任务所依赖的任务超时
 */
public class DependenceTimeoutException extends Exception {

    public DependenceTimeoutException(String message) {
        super(message);
    }
}
