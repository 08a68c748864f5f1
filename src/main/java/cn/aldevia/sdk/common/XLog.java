package cn.aldevia.sdk.common;

import org.jetbrains.annotations.Nullable;

/**
 * SDK 日志入口。init 之前或 deinit 之后使用默认配置（输出 DEBUG 及以上，不写文件）。
 * 可变参数形式把各项依次拼接成一条消息。
 */
public class XLog {

    private static volatile BaseLog sLog = new BaseLog(new BaseLog.Config());

    private XLog() {
    }

    public static void init(@Nullable BaseLog.Config config) {
        sLog = new BaseLog(config != null ? config : new BaseLog.Config());
    }

    public static void deinit() {
        sLog.stop();
        sLog = new BaseLog(new BaseLog.Config());
    }

    public static void startLog() {
        sLog.start();
    }

    public static void stopLog() {
        sLog.stop();
    }

    public static void v(String tag, String msg) {
        sLog.log(BaseLog.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        sLog.log(BaseLog.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        sLog.log(BaseLog.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        sLog.log(BaseLog.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        sLog.log(BaseLog.ERROR, tag, msg, null);
    }

    public static void d(String tag, @Nullable Throwable throwable, Object... msgs) {
        sLog.log(BaseLog.DEBUG, tag, join(msgs), throwable);
    }

    public static void i(String tag, @Nullable Throwable throwable, Object... msgs) {
        sLog.log(BaseLog.INFO, tag, join(msgs), throwable);
    }

    public static void w(String tag, @Nullable Throwable throwable, Object... msgs) {
        sLog.log(BaseLog.WARN, tag, join(msgs), throwable);
    }

    public static void e(String tag, @Nullable Throwable throwable, Object... msgs) {
        sLog.log(BaseLog.ERROR, tag, join(msgs), throwable);
    }

    private static String join(Object... msgs) {
        if (msgs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg);
        }
        return sb.toString();
    }
}
