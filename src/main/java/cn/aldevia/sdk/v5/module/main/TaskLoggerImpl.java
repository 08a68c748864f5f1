/*
 * Forwards task-framework debug and error logs to XLog; the error method reorders its arguments
 * because XLog.e takes the throwable before the message.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.sdk.common.XLog;
import cn.aldevia.sdk.task.TaskLogger;

/**
 * 任务框架日志写入 XLog
 */
class TaskLoggerImpl implements TaskLogger.Logger {

    @Override
    public void d(String tag, String msg) {
        XLog.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        XLog.e(tag, throwable, msg);
    }
}
