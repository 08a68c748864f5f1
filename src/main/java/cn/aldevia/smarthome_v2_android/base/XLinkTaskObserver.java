package cn.aldevia.smarthome_v2_android.base;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.ApiErrorHandler;
import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.error.XLinkErrorCodeHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of an SDK task turned into an Observable (see XLinkTaskObserable): each result goes to
 * onSuccess, a failure is parsed into an API Error for onError (an SDK error with the SDK's text for
 * its code), and onFinal runs after either.
 */
public abstract class XLinkTaskObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        cn.aldevia.api.model.common.Error error = ApiErrorHandler.parseError(e);
        if (e instanceof XLinkCoreException) {
            // an SDK error: the SDK's text for its code
            int code = ((XLinkCoreException) e).getErrorCode();
            error = new cn.aldevia.api.model.common.Error(XLinkErrorCodeHelper.getErrorCodeDescStr(code), code, e);
        }
        onError(error, e);
        onFinal();
    }

    @Override
    public void onComplete() {
        onFinal();
    }

    public abstract void onSuccess(T result);

    public abstract void onError(@NonNull cn.aldevia.api.model.common.Error error, Throwable throwable);

    /**
     * Runs once the task ends, after its result or its error.
     */
    public void onFinal() {
    }
}
