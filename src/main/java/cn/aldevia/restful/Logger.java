/*
 * Static logging facade for the REST layer: d and e forward to whatever LoggerImpl was last passed
 * to setLoggerImpl, and drop the message while none is set.
 */
package cn.aldevia.restful;

import org.jetbrains.annotations.Nullable;

/**
 * REST 层的日志出口，未设置实现时不输出
 */
public class Logger {

    /**
     * 日志实现
     */
    public interface LoggerImpl {
        void d(String tag, String msg);

        void e(String tag, String msg, Throwable throwable);
    }

    private static volatile LoggerImpl sImpl;

    private Logger() {
    }

    public static void setLoggerImpl(@Nullable LoggerImpl impl) {
        sImpl = impl;
    }

    public static void d(String tag, String msg) {
        // Read once into a local so a concurrent setLoggerImpl(null) cannot clear it between the
        // null check and the call.
        LoggerImpl impl = sImpl;
        if (impl != null) {
            impl.d(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        LoggerImpl impl = sImpl;
        if (impl != null) {
            impl.e(tag, msg, throwable);
        }
    }
}
