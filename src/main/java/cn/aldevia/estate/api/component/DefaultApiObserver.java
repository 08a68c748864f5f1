/*
 * Base observer that reduces an RxJava stream to onSuccess, onFail and an onFinal hook. onNext can
 * reject a null item as an error. onError keeps only the first inner exception of a
 * CompositeException, converts the throwable to an Error through ApiErrorHandler using the module
 * tag, then calls onFail and onFinal(false). onComplete calls onFinal(true). The debug switch is
 * static and shared by every instance.
 */
package cn.aldevia.estate.api.component;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.api.base.ApiErrorHandler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

import java.net.SocketException;

import retrofit2.HttpException;

public abstract class DefaultApiObserver<T> implements Observer<T> {

    // 输出异常栈信息的开关，默认关闭
    private static boolean debug = false;

    private String moduleTag = null;// 用于Error Code映射

    @NonNull
    private String apiResource = ""; // 请求的Api名称

    // Http状态码解析开关
    private boolean parseHttpCode = true;

    // 为true时，空的结果按错误处理
    private boolean filterNullBody = false;

    public static void setDebug(boolean val) {
        debug = val;
    }

    /**
     * With no arguments, a null item counts as an error, the module tag is null and parseHttpCode
     * is true.
     */
    public DefaultApiObserver() {
        this(true);
    }
    
    /**
     * Both flags are true here, so a null item is also treated as a failure.
     */
    public DefaultApiObserver(@Nullable String moduleTag) {
        this(moduleTag, true, true);
    }

    public DefaultApiObserver(boolean filterNullBody) {
        this(null, true, filterNullBody);
    }

    public DefaultApiObserver(@Nullable String moduleTag, boolean parseHttpCode, boolean filterNullBody) {
        this.moduleTag = moduleTag;
        this.parseHttpCode = parseHttpCode;
        this.filterNullBody = filterNullBody;
    }

    public void setApiResource(@NonNull String apiResource) {
        this.apiResource = apiResource;
    }

    @NonNull
    public String getApiResource() {
        return apiResource;
    }

    /**
     * 无论成功/失败都会触发
     */
    public void onFinal(boolean success) {}

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        if (filterNullBody) {
            if (t != null) {
                onSuccess(t);
            } else {
                // A null item goes through the same error path as a network failure, so subclasses
                // see it in onFail and not in onSuccess.
                onError(new NullPointerException("result is null"));
            }
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Only the first inner exception is kept. An empty or null list leaves the
        // CompositeException itself to be parsed.
        if (e instanceof CompositeException) {
            CompositeException ex = (CompositeException) e;
            if (ex.getExceptions() != null && ex.getExceptions().size() > 0) {
                e = ex.getExceptions().get(0);
            }
        }
        // Even in debug mode, socket, HTTP and already-built Error throwables are not printed.
        if (debug
                && !(e instanceof SocketException)
                && !(e instanceof HttpException)
                && !(e instanceof cn.aldevia.api.model.common.Error)) {
            e.printStackTrace();// 服务器异常不打印Exception
        }
        // The error is converted in two steps: a generic parse, then a processor chosen by
        // moduleTag that can remap the error code.
        cn.aldevia.api.model.common.Error error = ApiErrorHandler.parseError(e);
        error = ApiErrorHandler.parseErrorWithProcessor(moduleTag, error);
        // For this one error code, the stack trace is printed even when debug is off.
        if (error.getErrorCode() == -7001995) {
            e.printStackTrace();
        }
        // onFail always runs before onFinal(false), so cleanup placed in onFinal sees the failure
        // already handled.
        onFail(error, e);
        onFinal(false);
    }

    @Override
    public void onComplete() {
        onFinal(true);
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable);
}
