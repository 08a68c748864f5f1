package cn.aldevia.sdk.common;

/**
 * 日志输出接口，级别取值与 android.util.Log 相同（2 VERBOSE ... 6 ERROR）
 */
public interface Loggable {

    int log(int logLevel, String tag, String msg, Throwable throwable);
}
