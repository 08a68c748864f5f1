/*
 * Forwards REST-layer debug and error logs to XLog; the error method reorders its arguments
 * because XLog.e takes the throwable before the message.
 */
package cn.aldevia.sdk.v5.module.main;

import cn.aldevia.restful.Logger;
import cn.aldevia.sdk.common.XLog;

/**
 * REST 层日志写入 XLog
 */
class RestfulLoggerImpl implements Logger.LoggerImpl {

    @Override
    public void d(String tag, String msg) {
        XLog.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable throwable) {
        XLog.e(tag, throwable, msg);
    }
}
