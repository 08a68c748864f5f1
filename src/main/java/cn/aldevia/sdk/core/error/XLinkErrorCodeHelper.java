/*
 * Maps errors to integer codes and answers questions about those codes. It does this through a
 * static, thread-safe set of registered ErrorCodeInterceptors. Each question is put to the
 * interceptors in set iteration order, and the first positive answer wins. With no interceptors
 * registered, every question falls back to false or to the unknown description. Codes have the
 * decimal layout errorType*100000 + packetType*100 + result. Throwables are turned into codes by
 * checking their class in a fixed order.
 */
package cn.aldevia.sdk.core.error;

import cn.aldevia.restful.XLinkRestfulError;
import cn.aldevia.sdk.common.http.HttpCancelException;
import cn.aldevia.sdk.common.http.HttpException;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.task.exception.CancellationException;
import cn.aldevia.sdk.task.exception.DependenceTimeoutException;
import cn.aldevia.sdk.task.exception.TimeoutException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XLinkErrorCodeHelper {
    public static final int ERROR_TYPE_1 = 1;
    public static final int ERROR_TYPE_2 = 2;
    public static final int ERROR_TYPE_3 = 3;
    public static final int ERROR_TYPE_4 = 4;
    public static final int ERROR_TYPE_5 = 5;
    public static final int ERROR_TYPE_6 = 6;
    public static final int ERROR_TYPE_10 = 10;
    public static final int ERROR_TYPE_NONE = 0;

    /**
     * CopyOnWriteArraySet lets queries iterate while other threads register or unregister, without
     * a ConcurrentModificationException. Each iteration sees a snapshot of the set.
     */
    private static final Set<ErrorCodeInterceptor> interceptors = new CopyOnWriteArraySet<>();

    /**
     * Shared fallbacks: the description is returned when no interceptor knows a code, and the
     * exception is returned when wrapXLinkCoreException gets null.
     */
    private static final XLinkErrorDesc unknownErrorDesc = new XLinkErrorDesc("ERROR_UNKNOWN", "未知错误");
    private static final XLinkCoreException unknownException = new XLinkCoreException("ERROR_UNKNOW", 400101);

    public static void registerErrorCodeInterceptor(ErrorCodeInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    public static void unregisterErrorCodeInterceptor(ErrorCodeInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        if (interceptors.contains(interceptor)) {
            interceptors.remove(interceptor);
        }
    }

    /**
     * Example: errorType 2, packetType 5, resultErrorCode 3 gives 200000 + 500 + 3 = 200503. The
     * fields only separate cleanly when the result is 0 to 99 and the packet type keeps its part
     * below 100000.
     */
    public static int generateErrorCode(int errorType, short packetType, short resultErrorCode) {
        return errorType * 100000 + packetType * 100 + resultErrorCode;
    }

    public static boolean containsErrorCode(int code) {
        for (ErrorCodeInterceptor interceptor : interceptors) {
            if (interceptor.containsErrorCode(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null throwable gives false. Otherwise the throwable is wrapped to get a code, which is
     * checked with an empty ignore list.
     */
    public static boolean isFatalError(@Nullable Throwable throwable) {
        if (throwable != null) {
            return isFatalErrorCode(wrapXLinkCoreException(throwable).getErrorCode());
        }
        return false;
    }

    /**
     * True as soon as any interceptor calls the code fatal. The ignore list is passed to every
     * interceptor unchanged, as an empty array when none is given.
     */
    public static boolean isFatalErrorCode(int code, int... ignoreErrorCodes) {
        for (ErrorCodeInterceptor interceptor : interceptors) {
            if (interceptor.isFatalErrorCode(code, ignoreErrorCodes)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first non-null description in iteration order. When the order matters, it is the
     * one CopyOnWriteArraySet gives, which is insertion order.
     */
    @NotNull
    public static XLinkErrorDesc getErrorCodeDesc(int code) {
        XLinkErrorDesc desc = null;
        for (ErrorCodeInterceptor interceptor : interceptors) {
            desc = interceptor.getErrorDesc(code);
            if (desc != null) {
                break;
            }
        }
        return desc == null ? unknownErrorDesc : desc;
    }

    @NotNull
    public static String getErrorCodeName(int code) {
        return getErrorCodeDesc(code).mErrorName;
    }

    @NotNull
    public static String getErrorCodeDescStr(int code) {
        return getErrorCodeDesc(code).mErrorDesc;
    }

    /**
     * Integer division drops the lower five digits, and anything from 10 up is capped. For
     * example, 300101 gives 3 and 1234567 gives 12, which is capped to 10.
     */
    public static int getErrorTypeFromCode(int errorCode) {
        int errorType = errorCode / 100000;
        if (errorType >= ERROR_TYPE_10) {
            errorType = ERROR_TYPE_10;
        }
        return errorType;
    }

    /**
     * Keeps the last two decimal digits, so 200503 gives 3. The packet type is not recovered here.
     */
    public static int getResultCodeFromCode(int errorCode) {
        return errorCode % 100;
    }

    /**
     * Branches are tried top to bottom and the first class match wins. An XLinkCoreException or a
     * restful Error keeps its own code; unmatched throwables get 400103, and null gets 400101.
     */
    public static int getErrorCodeFromException(@Nullable Throwable throwable) {
        if (throwable != null) {
            if (TimeoutException.class.isInstance(throwable)) {
                return 300101;
            } else if (DependenceTimeoutException.class.isInstance(throwable)) {
                return 300103;
            } else if (CancellationException.class.isInstance(throwable)) {
                return 300102;
            } else if (HttpCancelException.class.isInstance(throwable)) {
                return 300102;
            } else if (SocketTimeoutException.class.isInstance(throwable)) {
                return 400104;
            } else if (IllegalArgumentException.class.isInstance(throwable)) {
                return 400601;
            } else if (NullPointerException.class.isInstance(throwable)) {
                return 400602;
            } else if (SocketException.class.isInstance(throwable)
                    || UnknownHostException.class.isInstance(throwable)) {
                return 400106;
            } else if (XLinkCoreException.class.isInstance(throwable)) {
                return ((XLinkCoreException) throwable).getErrorCode();
            } else if (throwable instanceof XLinkRestfulError.ErrorWrapper.Error) {
                return ((XLinkRestfulError.ErrorWrapper.Error) throwable).code;
            } else if (HttpException.class.isInstance(throwable)) {
                // 400102 is the default when the cause is some other type, or when the message
                // cannot be parsed.
                int httpErrorCode = 400102;
                if (throwable.getCause() != null) {
                    if (SocketTimeoutException.class.isInstance(throwable.getCause())) {
                        return 400104;
                    } else if (UnknownHostException.class.isInstance(throwable.getCause())
                            || SocketException.class.isInstance(throwable.getCause())) {
                        return 400106;
                    } else if (SSLException.class.isInstance(throwable.getCause())) {
                        return 400107;
                    }
                } else {
                    // With no cause, the message is parsed as JSON of the form
                    // {"error":{"code":N}}. Any parse failure or missing key leaves 400102.
                    String msg = throwable.getMessage();
                    try {
                        JSONObject errJsonObj = new JSONObject(msg);
                        if (errJsonObj.has("error")) {
                            JSONObject ob = errJsonObj.getJSONObject("error");
                            if (ob.has("code")) {
                                httpErrorCode = ob.getInt("code");
                            }
                        }
                    } catch (Exception e) {
                        // no-op
                    }
                }
                return httpErrorCode;
            } else {
                // default error
                return 400103;
            }
        }
        return 400101;
    }

    /**
     * Reads error.msg from the JSON message of an HttpException. It returns an empty string for
     * any other type, for null (isInstance is false), and when parsing fails or the key is
     * missing.
     */
    @NotNull
    public static String getHttpSourceMsg(Throwable throwable) {
        String httpSourceMsg = "";
        if (HttpException.class.isInstance(throwable)) {
            String msg = throwable.getMessage();
            try {
                JSONObject errJsonObj = new JSONObject(msg);
                if (errJsonObj.has("error")) {
                    JSONObject ob = errJsonObj.getJSONObject("error");
                    if (ob.has("msg")) {
                        httpSourceMsg = ob.getString("msg");
                    }
                }
            } catch (Exception e) {
                // no-op
            }
        }
        return httpSourceMsg;
    }

    /**
     * An XLinkCoreException is returned as is. Any other throwable is wrapped with a null message,
     * the code derived above, and the original as cause. Null returns the shared unknown
     * exception.
     */
    @NotNull
    public static XLinkCoreException wrapXLinkCoreException(@Nullable Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof XLinkCoreException) {
                return (XLinkCoreException) throwable;
            } else {
                int errorCode = getErrorCodeFromException(throwable);
                return new XLinkCoreException(null, errorCode, throwable);
            }
        } else {
            return unknownException;
        }
    }
}
