/*
 * Wraps a Retrofit Call as an Observable that, on each subscription, runs a fresh clone
 * synchronously on the subscribing thread and emits at most one value. A 2xx response emits its
 * body and completes, a non-2xx response becomes an HttpException, and I/O failures reach onError.
 * Disposing cancels the call and stops later events.
 */
package cn.aldevia.estate.api.component;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Executes a Retrofit call synchronously on subscription and emits its body. A non-2xx response is
 * raised as retrofit2.HttpException (ApiErrorHandler reads the error body from it).
 */
public class CallObservable<T> extends Observable<T> {
    /**
     * Never executed itself; it is only the template cloned for each subscription, since a
     * Retrofit Call runs once.
     */
    private final Call<T> originalCall;

    public CallObservable(@NonNull Call<T> originalCall) {
        this.originalCall = originalCall;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        // 每次订阅使用新的 Call，以支持重复订阅
        Call<T> call = originalCall.clone();
        CallDisposable disposable = new CallDisposable(call);
        // onSubscribe comes first so the observer can dispose before anything is sent.
        observer.onSubscribe(disposable);
        if (disposable.isDisposed()) {
            return;
        }

        // Set before onComplete or onError, so an exception from the observer's own callback goes
        // to the global hook rather than becoming a second terminal event.
        boolean terminated = false;
        try {
            Response<T> response = call.execute();
            if (disposable.isDisposed()) {
                return;
            }
            if (response.isSuccessful()) {
                T body = response.body();
                if (body != null) {
                    observer.onNext(body);
                } else {
                    // 204/205 无响应体：接口均为 Call<String>，按空字符串发出
                    @SuppressWarnings("unchecked")
                    T empty = (T) "";
                    observer.onNext(empty);
                }
                if (!disposable.isDisposed()) {
                    terminated = true;
                    observer.onComplete();
                }
            } else {
                terminated = true;
                observer.onError(new HttpException(response));
            }
        } catch (Throwable t) {
            Exceptions.throwIfFatal(t);
            if (terminated) {
                RxJavaPlugins.onError(t);
            } else if (!disposable.isDisposed()) {
                try {
                    observer.onError(t);
                } catch (Throwable inner) {
                    Exceptions.throwIfFatal(inner);
                    RxJavaPlugins.onError(new CompositeException(t, inner));
                }
            }
        }
    }

    private static final class CallDisposable implements Disposable {
        private final Call<?> call;
        /**
         * Volatile because dispose may be called from another thread while execute blocks.
         */
        private volatile boolean disposed;

        CallDisposable(Call<?> call) {
            this.call = call;
        }

        @Override
        public void dispose() {
            disposed = true;
            call.cancel();
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
