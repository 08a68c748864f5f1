package cn.aldevia.smarthome_v2_android.base;

import androidx.annotation.NonNull;

import cn.aldevia.smarthome_v2_android.utils.SmartHomeCommonUtil;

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
        onError(SmartHomeCommonUtil.wrapTaskException2Error(e), e);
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
