/*
 * Static logging hook for the task classes; messages are dropped while no Logger is installed.
 */
package cn.aldevia.sdk.task;

import org.jetbrains.annotations.Nullable;

/**
 * 任务框架的日志出口，未设置实现时不输出
 */
public class TaskLogger {

    /**
     * 日志实现
     */
    public interface Logger {
        void d(String tag, String msg);

        void e(String tag, String msg, Throwable throwable);
    }

    private static volatile Logger sLogger;

    private TaskLogger() {
    }

    public static void setLoggerImpl(@Nullable Logger logger) {
        sLogger = logger;
    }

    public static void d(String tag, String msg) {
        // Reads the volatile field once, so a concurrent setLoggerImpl(null) cannot cause a null
        // call between the check and the use.
        Logger logger = sLogger;
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.e(tag, msg, throwable);
        }
    }
}
